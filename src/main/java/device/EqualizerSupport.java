package device;

import android.media.audiofx.AudioEffect;
import android.os.Build;

import audio.AudioUtils;

/**
 * Which engine type the device can run: 1 is DynamicsProcessing (API 28+), 0 the classic
 * Equalizer.
 */
public abstract class EqualizerSupport {

    public static boolean isSupported(int type) {
        if (type == 1) {
            // The version check runs first, so the DynamicsProcessing type is only queried on API
            // 28 and above.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && AudioUtils.isEffectSupported(AudioEffect.EFFECT_TYPE_DYNAMICS_PROCESSING);
        }
        // Any type other than 1 is checked as the classic Equalizer.
        return AudioUtils.isEffectSupported(AudioEffect.EFFECT_TYPE_EQUALIZER);
    }
}
