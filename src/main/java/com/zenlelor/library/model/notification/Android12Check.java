/*
 * Reports whether the device runs API level 31 (Android 12) or newer.
 */
package com.zenlelor.library.model.notification;

import android.os.Build;

public abstract class Android12Check {
    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

}
