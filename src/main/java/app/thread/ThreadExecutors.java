/*
 * Shares one cached thread pool for background work and checks for the main thread.
 */
package app.thread;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for work off the main thread.
 */
public abstract class ThreadExecutors {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return executor;
    }

    public static boolean isMainThread() {
        // A thread without a looper has a null myLooper, so it counts as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
