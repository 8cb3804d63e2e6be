package audio;

import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.SystemClock;

import java.util.UUID;

import app.util.AppLogger;

public abstract class AudioUtils {
    private static int sessionId;

    // Adds PendingIntent.FLAG_MUTABLE on Android 12 (API 31) and later
    public static int withMutableFlag(int i2) {
        // 33554432 is PendingIntent.FLAG_MUTABLE, which later Android versions require when
        // mutability is specified.
        return Build.VERSION.SDK_INT >= 31 ? i2 | 33554432 : i2;
    }

    /**
     * Seeded from uptime in milliseconds, truncated to int, then incremented by one. If truncation
     * gives 0, the next call seeds again.
     */
    public static int nextId() {
        if (sessionId == 0) {
            sessionId = (int) SystemClock.elapsedRealtime();
        } else {
            sessionId++;
        }
        return sessionId;
    }

    /**
     * Null or a query failure returns false.
     */
    public static boolean isEffectSupported(UUID effectType) {
        if (effectType != null) {
            try {
                for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
                    if (descriptor != null && effectType.equals(descriptor.type)) {
                        return true;
                    }
                }
            } catch (Exception e2) {
                AppLogger.logError("BUtils", e2);
            }
        }
        return false;
    }
}
