/*
 * Tests whether the running SDK level is at least a given API level.
 */
package app.util;

import android.os.Build;

public abstract class SdkLevel {

    public static boolean isAtLeastM() {
        return isAtLeast(Build.VERSION_CODES.M); // Android 6.0
    }

    public static boolean isAtLeastN() {
        return isAtLeast(Build.VERSION_CODES.N); // Android 7.0
    }

    public static boolean isAtLeastO() {
        return isAtLeast(Build.VERSION_CODES.O); // Android 8.0
    }

    public static boolean isAtLeastQ() {
        // Q is API level 29.
        return isAtLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isAtLeastR() {
        // R is API level 30.
        return isAtLeast(Build.VERSION_CODES.R);
    }

    public static boolean isAtLeastT() {
        // TIRAMISU is API level 33.
        return isAtLeast(Build.VERSION_CODES.TIRAMISU);
    }

    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
