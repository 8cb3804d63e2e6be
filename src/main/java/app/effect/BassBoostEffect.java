/*
 * Routes bass boost calls to the engine type in use when each call is made. If the engine reports
 * dynamics processing, calls go to its dynamics object; otherwise they go to the BassBoost
 * wrapper. Strength is passed through unscaled in both branches.
 */
package app.effect;

import app.audio.effect.EqualizerEngine;

/**
 * Bass boost of the current type: the BassBoost wrapper, or band 4 of the dynamics engine.
 */
public abstract class BassBoostEffect {

    public static void setEnabled(boolean enabled) {
        EqualizerEngine engine = EqualizerEngine.getInstance();
        if (engine.usesDynamicsProcessing()) {
            engine.getDynamics().setBassBoostEnabled(enabled);
        } else {
            engine.getBassBoost().setEnabled(enabled);
        }
    }

    /**
     * strength: 0..1.
     */
    public static void setStrength(float strength) {
        EqualizerEngine engine = EqualizerEngine.getInstance();
        if (engine.usesDynamicsProcessing()) {
            engine.getDynamics().setBassBoostValue(strength);
        } else {
            engine.getBassBoost().setStrengthValue(strength);
        }
    }

    public static void release() {
        // Only the BassBoost wrapper is released, whatever the current type is; the dynamics
        // object is not touched here.
        EqualizerEngine.getInstance().getBassBoost().release();
    }
}
