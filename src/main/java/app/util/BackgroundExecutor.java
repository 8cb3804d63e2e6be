package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Despite the name, runs every task on the main thread through a Handler on the main looper.
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor instance = new BackgroundExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable task) {
        // Tasks run in posting order on the main thread, so long work posted here blocks the UI.
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        // Removes only pending posts of this exact Runnable instance.
        handler.removeCallbacks(task);
    }
}
