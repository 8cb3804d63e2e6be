package app.util;

import android.os.Build;

public abstract class SdkLevel {

    /**
     * Each helper compares against a fixed API level; isAtLeast(23) is true on level 23 and
     * higher.
     */
    public static boolean isAtLeastM() {
        return isAtLeast(23); // Android 6.0
    }

    public static boolean isAtLeastN() {
        return isAtLeast(24); // Android 7.0
    }

    public static boolean isAtLeastO() {
        return isAtLeast(26); // Android 8.0
    }

    public static boolean isAtLeastQ() {
        return isAtLeast(29);
    }

    public static boolean isAtLeastR() {
        return isAtLeast(30);
    }

    public static boolean isAtLeastT() {
        return isAtLeast(33);
    }

    /**
     * Inclusive test: true when the running level equals sdkInt.
     */
    public static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
