package app.util;

import com.lb.library.AppHolder;

/**
 * Grades the device by its total memory: up to 3 GB low end, up to 6 GB mid range.
 */
public abstract class DevicePerformance {

    /**
     * Binary gigabyte as a long, so the multiples below cannot overflow int.
     */
    private static final long GB = 1024L * 1024L * 1024L;

    public static boolean isLowEnd() {
        return MemoryUtils.getTotalMemory(AppHolder.getInstance().getContext()) <= 3 * GB;
    }

    public static boolean isMidRange() {
        long total = MemoryUtils.getTotalMemory(AppHolder.getInstance().getContext());
        // Exactly 3 GB counts as low end, not mid range.
        return total > 3 * GB && total <= 6 * GB;
    }
}
