package app.effect;

import app.audio.effect.EqualizerEngine;

/**
 * PresetReverb, the same in both types; preset is one of PresetReverb.PRESET_*.
 */
public abstract class ReverbEffect {

    public static void setEnabled(boolean enabled) {
        // There is no type check here because both types use the same PresetReverb wrapper.
        EqualizerEngine.getInstance().getReverb().setEnabled(enabled);
    }

    public static void setPreset(int preset) {
        EqualizerEngine.getInstance().getReverb().setPresetValue(preset);
    }

    public static void release() {
        EqualizerEngine.getInstance().getReverb().release();
    }
}
