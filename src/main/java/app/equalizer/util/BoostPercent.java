/*
 * Turns the equalizer loudness into a whole percentage when boost memory is on, and returns 0
 * otherwise.
 */
package app.equalizer.util;

import audio.EqualizerDataHelper;

public abstract class BoostPercent {
    public static int getBoostPercent(boolean boostMemory) {
        if (boostMemory) {
            // %.0f rounds half up, so a loudness of 0.456 formats as "46" and is parsed back to
            // 46.
            return Integer.parseInt(String.format("%.0f", EqualizerDataHelper.getInstance().getLoudness() * 100.0f));
        }
        return 0;
    }
}
