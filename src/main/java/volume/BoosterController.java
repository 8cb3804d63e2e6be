package volume;

import app.effect.LoudnessEffect;
import app.equalizer.util.AppSettings;
import audio.EqualizerDataHelper;

/**
 * The booster level (0 low, 1 mid, 2 high) that sets the maximum boost. The settings dialog
 * previews a level while it is dragged; applyLevel keeps it and reset drops an unapplied preview.
 */
public class BoosterController {
    private static final BoosterController instance = new BoosterController();
    /**
     * -1 means no preview. Any level of 0 or more overrides the saved one.
     */
    private int previewLevel = -1;

    public static BoosterController getInstance() {
        return instance;
    }

    public int getLevel() {
        // A negative saved level reads as 0, the low level.
        return previewLevel >= 0 ? previewLevel : Math.max(0, AppSettings.getInstance().getBoostLevel());
    }

    public void previewLevel(int level) {
        previewLevel = level;
        refreshGain();
    }

    public void applyLevel(int level) {
        // The preview is cleared so that getLevel returns the saved level from here on.
        previewLevel = -1;
        AppSettings.getInstance().setBoostLevel(level);
        refreshGain();
    }

    public void reset() {
        // Without a preview nothing changed, so the gain is not set again.
        if (previewLevel >= 0) {
            previewLevel = -1;
            refreshGain();
        }
    }

    /**
     * The gain is set again so the effect takes the new maximum.
     */
    private void refreshGain() {
        LoudnessEffect.setGain(EqualizerDataHelper.getInstance().getLoudness());
    }
}
