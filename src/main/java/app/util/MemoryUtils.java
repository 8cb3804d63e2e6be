/*
 * Reads the device's memory figures through ActivityManager; each public getter fetches a fresh
 * MemoryInfo snapshot and returns one field of it.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

public abstract class MemoryUtils {

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // ActivityManager fills this object in place instead of returning a new one.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * In bytes.
     */
    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /**
     * In bytes.
     */
    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }
}
