/*
 * Small static helpers: adding the mutable PendingIntent flag on newer Android, handing out
 * increasing integer ids, and checking whether the device offers an audio effect of a given type
 * UUID.
 */
package audio;

import android.app.PendingIntent;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.SystemClock;

import java.util.UUID;

import app.util.AppLogger;

public abstract class AudioUtils {
    private static int sessionId;

    // Adds PendingIntent.FLAG_MUTABLE on Android 12 (API 31) and later
    public static int withMutableFlag(int flags) {
        // Later Android versions require FLAG_MUTABLE when mutability is specified.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }

    public static int nextId() {
        // The first call seeds from elapsedRealtime truncated to int, and later calls add one.
        // Example: 123456 then 123457. A seed of zero is taken again on the next call.
        if (sessionId == 0) {
            sessionId = (int) SystemClock.elapsedRealtime();
        } else {
            sessionId++;
        }
        return sessionId;
    }

    public static boolean isEffectSupported(UUID effectType) {
        // A null type, no match, or any exception from the effect query all give false; exceptions
        // are logged.
        if (effectType != null) {
            try {
                for (AudioEffect.Descriptor descriptor : AudioEffect.queryEffects()) {
                    if (descriptor != null && effectType.equals(descriptor.type)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                AppLogger.logError("BUtils", e);
            }
        }
        return false;
    }
}
