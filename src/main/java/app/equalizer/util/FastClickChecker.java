/*
 * Rate-limits clicks across the app by remembering the time of the last click that passed.
 */
package app.equalizer.util;

public abstract class FastClickChecker {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // Rejected clicks do not move the timestamp: after a click passes at 1000 ms, a click at
        // 1300 returns true and one at 1600 returns false.
        if (Math.abs(currentTimeMillis - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }
}
