package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks, and the hand-over of a permission result to the screen that asked.
 */
public final class PermissionUtils {

    /**
     * Told which of the requested permissions were granted and which were denied.
     */
    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List permissions);

        void onPermissionsDenied(int requestCode, List permissions);
    }

    private PermissionUtils() {
    }

    /**
     * True only for PERMISSION_GRANTED; a denied permission gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Splits the result into granted and denied permissions; each non-empty list goes to the
     * callback.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        // grantResults is read at the same index as permissions, so it must be at least as long.
        // With no permissions, neither callback is called.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Granted is reported before denied, and an empty list is never passed.
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
