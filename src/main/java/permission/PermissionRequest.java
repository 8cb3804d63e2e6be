package permission;

import android.app.Activity;

import app.dialog3.MessageDialog;

/**
 * A permission request: either runtime permissions asked by an activity (Builder), or, by of(kind),
 * the settings page of one permission kind (PermissionHelper.OVERLAY or NOTIFICATION), whose
 * request code is the kind itself.
 */
public final class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final MessageDialog.MessageParams dialogParams;

    private PermissionRequest(Activity activity, int requestCode, String[] permissions, MessageDialog.MessageParams dialogParams) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.dialogParams = dialogParams;
    }

    public static PermissionRequest of(int kind) {
        // Activity, permissions and dialog params are null; such a request is only for
        // PermissionHelper.request, which takes the activity separately.
        return new PermissionRequest(null, kind, null, null);
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * The rationale dialog shown before asking again for a permission the user denied; may be null.
     */
    public MessageDialog.MessageParams getDialogParams() {
        return dialogParams;
    }

    public static final class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private MessageDialog.MessageParams dialogParams;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            // The permissions array is kept, not copied.
            this.permissions = permissions;
        }

        /**
         * Optional; without it, requestPermissions asks at once even after a denial.
         */
        public Builder setDialogParams(MessageDialog.MessageParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(activity, requestCode, permissions, dialogParams);
        }
    }
}
