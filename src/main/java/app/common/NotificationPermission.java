/*
 * Holds the notification permission name on Android 13 and later, otherwise null.
 */
package app.common;

import android.os.Build;

public abstract class NotificationPermission {

    public static final String notificationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.POST_NOTIFICATIONS" : null;
}
