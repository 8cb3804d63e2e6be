/*
 * Checks and requests permission to draw over other apps, caching the last result in a static flag
 * that both check methods share. canDrawOverlays queries the system on each call, while
 * checkOverlayOp returns a cached true without asking again. resetOverlayGranted is therefore
 * needed before checkOverlayOp can notice a revoked permission. requestOverlayPermission opens the
 * system settings page for this package, and a separate flag records whether a request prompt has
 * been shown.
 */
package app.equalizer.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public abstract class OverlayPermissionUtils {
    private static boolean overlayRequestShown;
    private static boolean overlayGranted;

    public static boolean canDrawOverlays(Context context) {
        // On API 23 and below the app-op mode is read; newer versions use
        // Settings.canDrawOverlays. If the app-op call throws, the previously cached value is
        // returned.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                int mode = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
                overlayGranted = mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            overlayGranted = Settings.canDrawOverlays(context);
        }
        return overlayGranted;
    }

    /**
     * Returns whether the settings screen could be started, not whether permission was granted, so
     * the state has to be checked again after the user returns.
     */
    public static boolean requestOverlayPermission(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        return startIntentSafely(context, intent);
    }

    public static boolean checkOverlayOp(Context context) {
        boolean granted = false;
        if (overlayGranted) {
            return true;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOp = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                // Calls the hidden checkOp(int, int, String) by reflection with a numeric op code.
                // Any reflection failure leaves the cached flag as it was.
                if (((Integer) checkOp.invoke(appOpsManager, new Object[]{24, Integer.valueOf(Binder.getCallingUid()), context.getPackageName()})).intValue() == AppOpsManager.MODE_ALLOWED) {
                    granted = true;
                }
                overlayGranted = granted;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            overlayGranted = Settings.canDrawOverlays(context);
        }
        return overlayGranted;
    }

    public static boolean isHuawei() {
        // Case-sensitive substring match on the manufacturer string.
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    public static boolean isOverlayRequestShown() {
        return overlayRequestShown;
    }

    public static void resetOverlayGranted() {
        overlayGranted = false;
    }

    public static void setOverlayRequestShown(boolean shown) {
        overlayRequestShown = shown;
    }

    private static boolean startIntentSafely(Context context, Intent intent) {
        try {
            // Replaces any existing flags with NEW_TASK, which a non-activity context needs to
            // start an activity; a missing settings screen ends as false instead of a crash.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
