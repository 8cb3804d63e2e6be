package core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the system to exempt the app from battery optimization; the state itself is read with
 * BatteryOptimizationActivity.isIgnoringOptimizations.
 */
public final class BatteryOptimizationHelper {

    private BatteryOptimizationHelper() {
    }

    /**
     * Opens the system exemption request for a result with the given code; false when it cannot
     * be opened.
     */
    public static boolean requestIgnore(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The request names this app through a package: URI.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
