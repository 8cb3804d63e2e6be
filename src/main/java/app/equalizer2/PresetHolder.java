package app.equalizer2;

import app.preset.Preset;

/**
 * Wraps one preset.
 */
public class PresetHolder {
    private Preset preset;

    public PresetHolder(Preset preset) {
        this.preset = preset;
    }
}
