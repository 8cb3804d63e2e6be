package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import app.dialog3.MessageDialog;

/**
 * Runtime permission requests over ActivityCompat (results come back through
 * PermissionUtils.onRequestPermissionsResult), and the state and settings page of the two
 * permission kinds granted in system settings: overlay (2) and notifications (32).
 */
public class PermissionHelper {
    /**
     * These values double as request codes for PermissionRequest.of.
     */
    public static final int OVERLAY = 2;
    public static final int NOTIFICATION = 32;

    private static final PermissionHelper instance = new PermissionHelper();

    /**
     * A permission kind's state; code 0 is granted.
     */
    public enum State {
        /**
         * Any state other than GRANTED is DENIED.
         */
        GRANTED(0), DENIED(1);

        private final int code;

        State(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list counts as granted.
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the request's permissions; when the user denied one before and the request has
     * dialog params, the rationale dialog is shown first and its positive button asks.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.getActivity();
        boolean rationale = false;
        for (String permission : request.getPermissions()) {
            // Every permission is checked; one needing a rationale is enough to show the dialog.
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        MessageDialog.MessageParams params = request.getDialogParams();
        // Without a prior denial, or without dialog params, the system prompt is shown directly.
        if (!rationale || params == null) {
            ActivityCompat.requestPermissions(activity, request.getPermissions(), request.getRequestCode());
            return;
        }
        // Replaces any positive listener the params already had.
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            ActivityCompat.requestPermissions(activity, request.getPermissions(), request.getRequestCode());
        };
        MessageDialog.getOrCreate(activity, params).show();
    }

    public State getState(Context context, int kind) {
        // Any kind other than OVERLAY is checked as notifications.
        boolean granted = kind == OVERLAY ? Settings.canDrawOverlays(context)
                : NotificationManagerCompat.from(context).areNotificationsEnabled();
        return granted ? State.GRANTED : State.DENIED;
    }

    /**
     * Opens the settings page of the request's permission kind (see PermissionRequest.of).
     */
    public void request(Activity activity, PermissionRequest request) {
        // The request code is used as the kind, so a code other than OVERLAY opens the
        // notification page.
        openSettings(activity, request.getRequestCode(), request.getRequestCode());
    }

    /**
     * Opens the app's notification settings for a result with the given request code.
     */
    public void requestPermission(Activity activity, int requestCode) {
        // The kind is fixed to notifications; requestCode only tags the result.
        openSettings(activity, NOTIFICATION, requestCode);
    }

    private static void openSettings(Activity activity, int kind, int requestCode) {
        Intent intent;
        if (kind == OVERLAY) {
            // The package URI opens this app's own overlay page.
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        }
        // The page returns no grant result, so the state is read again with getState.
        activity.startActivityForResult(intent, requestCode);
    }
}
