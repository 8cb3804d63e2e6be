package app.effect;

import app.audio.effect.EqualizerEngine;
import audio.EqualizerPrefs;

/**
 * The stored engine type and the band equalizer that goes with it.
 */
public abstract class EffectStorage {

    public static int getEqualizerType() {
        return EqualizerPrefs.getEqualizerType();
    }

    public static void release() {
        // Releases only the band equalizer wrapper, whatever the stored type.
        EqualizerEngine.getInstance().getEqualizer().release();
    }
}
