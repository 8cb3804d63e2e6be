package app.effect;

import app.audio.effect.EqualizerEngine;

/**
 * The boost of the current type: the LoudnessEnhancer wrapper (0..1 = 0..4500 mB), or the
 * dynamics engine's input gain (0..1 = 0..100 percent of EqualizerDataHelper.getMaxVolume() dB).
 */
public abstract class LoudnessEffect {

    public static void setEnabled(boolean enabled) {
        EqualizerEngine engine = EqualizerEngine.getInstance();
        // The dynamics engine has its own boost switch; the LoudnessEnhancer wrapper is used only
        // for the other type.
        if (engine.usesDynamicsProcessing()) {
            engine.getDynamics().setBoostEnabled(enabled);
        } else {
            engine.getLoudness().setEnabled(enabled);
        }
    }

    /**
     * gain: the booster progress, 0..1.
     */
    public static void setGain(float gain) {
        EqualizerEngine engine = EqualizerEngine.getInstance();
        if (engine.usesDynamicsProcessing()) {
            // The dynamics engine takes a percent, e.g. progress 0.35 becomes 35.
            engine.getDynamics().setBoostPercent(gain * 100f);
        } else {
            engine.getLoudness().setTargetGainValue(gain);
        }
    }

    public static void release() {
        // Releases only the LoudnessEnhancer wrapper.
        EqualizerEngine.getInstance().getLoudness().release();
    }
}
