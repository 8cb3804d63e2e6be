/*
 * Keeps one Preset from the constructor, with no accessor.
 */
package app.equalizer2;

import app.model.Preset;

public class PresetHolder {
    private Preset preset;

    public PresetHolder(Preset preset) {
        this.preset = preset;
    }
}
