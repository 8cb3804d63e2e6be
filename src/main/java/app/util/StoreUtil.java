/*
 * Opens this app's store page: builds the details URL, sends a VIEW intent that goes to the
 * com.android.vending package when that package is installed, and shows a toast only when the
 * start succeeds.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class StoreUtil {

    public static boolean openInStore(Context context) {
        boolean opened = startStoreIntent(context, buildStoreUrl(context.getPackageName()));
        if (opened) {
            // Shown only after the intent started without throwing.
            ToastUtils.show(context, ResIdsC.resIdB, 3000);
        }
        return opened;
    }

    public static String buildStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // An absent package makes getPackageInfo throw, which is caught and gives false.
            return context.getPackageManager().getPackageInfo(packageName, 16384) != null;
        } catch (Exception e) {
            AppLogger.logError("AppUtil", e);
            return false;
        }
    }

    public static boolean startStoreIntent(Context context, String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // When the vending package is missing, any app that handles the https URL may open it.
            if (isPackageInstalled(context, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            intent.setData(Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Throws when no activity can handle the intent; the exception is caught, logged, and
            // gives false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLogger.logError("AppUtil", e);
            return false;
        }
    }
}
