package core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.equalizer.util.AppSettings;
import app.equalizer.util.PurchaseManager;
import app.util.StoreUtil;

/**
 * Start-up steps of ActivityWelcome, and the share action of the settings screen.
 */
public final class AppHelper {

    private AppHelper() {
    }

    public static void handleIntent(Intent intent) {
        // Gives PurchaseManager the launch intent to read.
        PurchaseManager.applyEnterAdIntent(intent);
    }

    /**
     * Creating the settings store records the install version on the first start.
     */
    public static void initFirstLaunch(Context context) {
        // Only the side effect of creating the instance is wanted; the result is dropped.
        AppSettings.getInstance();
    }

    /**
     * Every setting reads its default while its key is unset, so nothing needs writing.
     */
    public static void initDefaults(Context context) {
    }

    /**
     * No permission is needed before the main screen (notifications are asked there), so the
     * callback runs at once.
     */
    public static void checkPermissions(Activity activity, Runnable callback) {
        callback.run();
    }

    /**
     * Shares the app's store link through the system chooser.
     */
    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app label, a line break, then the store link for this package.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                + "\n" + StoreUtil.buildStoreUrl(activity.getPackageName()));
        // A null title leaves the chooser with the system's default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
