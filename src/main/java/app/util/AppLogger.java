package app.util;

import android.util.Log;

/**
 * The app's one debug switch and its log calls over android.util.Log.
 */
public abstract class AppLogger {

    /**
     * Off in release: debug output and debug-only checks run only when this is true.
     */
    public static boolean DEBUG = false;

    public static void log(String tag, String message) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text null, so Log is never handed null.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logError(String tag, Throwable throwable) {
        // Errors are logged whatever DEBUG is set to.
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
