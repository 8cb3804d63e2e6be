package volume;

import app.effect.LoudnessEffect;

/**
 * Sets the boost effect's gain from the main screen's boost slider (0..1); the caller saves it.
 */
public abstract class VolumeGainHelper {

    /**
     * The slider's 0..1 value goes to the effect as is; nothing is saved here.
     */
    public static void applyGain(float gain) {
        LoudnessEffect.setGain(gain);
    }
}
