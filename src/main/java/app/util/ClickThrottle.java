/*
 * A throttle shared by the whole process: tryAcquire succeeds at most once per 680 ms of elapsed
 * realtime across all callers.
 */
package app.util;

import android.os.SystemClock;

public abstract class ClickThrottle {

    private static long waitDuration = 680L;

    private static long lastTickTime;

    public static boolean tryAcquire() {
        long now = SystemClock.elapsedRealtime();
        // The test is strictly greater, so a call exactly 680 ms after the last success is
        // refused, and a refused call does not reset the timer.
        if (now - lastTickTime > waitDuration) {
            lastTickTime = now;
            return true;
        }
        return false;
    }
}
