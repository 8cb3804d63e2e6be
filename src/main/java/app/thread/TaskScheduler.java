/*
 * Runs named, delayed tasks on the main looper. A map from each name to its pending wrapper
 * decides which post is current. For example, scheduling "save" at 0 ms with a 500 ms delay, then
 * again at 200 ms, drops the first post, and the task runs once at 700 ms.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Named delayed tasks on the main thread: scheduling a name again replaces its pending task, so
 * bursts of requests run once.
 */
public abstract class TaskScheduler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Map<String, Runnable> tasks = new HashMap<>();

    public static void schedule(final String name, final Runnable task, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (tasks) {
                    // A replaced wrapper that was already dequeued when removeCallbacks ran exits
                    // here, so only the latest post runs.
                    if (tasks.get(name) != this) {
                        return;
                    }
                    tasks.remove(name);
                }
                // Called outside the lock, so other threads that schedule or cancel are not
                // blocked while the task runs.
                task.run();
            }
        };
        synchronized (tasks) {
            Runnable old = tasks.put(name, wrapper);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        handler.postDelayed(wrapper, delayMillis);
    }

    public static void cancel(String name) {
        synchronized (tasks) {
            Runnable old = tasks.remove(name);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
    }
}
