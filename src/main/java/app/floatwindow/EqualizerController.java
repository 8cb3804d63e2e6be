package app.floatwindow;

import audio.EqualizerDataHelper;

/**
 * The main screen's reset: the boost goes back to none and is saved that way, before the caller
 * releases the effects.
 */
public class EqualizerController {
    private static final EqualizerController instance = new EqualizerController();

    public static EqualizerController getInstance() {
        return instance;
    }

    public void resetEffects() {
        // Only the boost is set back to 0 here; the other effects are left to the caller's
        // release.
        EqualizerDataHelper.getInstance().applyLoudnessEnhancer(0f, true, false, 100);
    }
}
