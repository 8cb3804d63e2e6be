/*
 * Routes virtualizer calls to the engine type in use when each call is made. If the engine reports
 * dynamics processing, calls go to its dynamics object; otherwise they go to the Virtualizer
 * wrapper. Strength is passed through unscaled in both branches.
 */
package app.effect;

import app.audio.effect.EqualizerEngine;

/**
 * Virtualizer of the current type: the Virtualizer wrapper, or band 8 of the dynamics engine.
 */
public abstract class VirtualizerEffect {

    public static void setEnabled(boolean enabled) {
        EqualizerEngine engine = EqualizerEngine.getInstance();
        if (engine.usesDynamicsProcessing()) {
            engine.getDynamics().setVirtualizerEnabled(enabled);
        } else {
            engine.getVirtualizer().setEnabled(enabled);
        }
    }

    /**
     * strength: 0..1.
     */
    public static void setStrength(float strength) {
        EqualizerEngine engine = EqualizerEngine.getInstance();
        if (engine.usesDynamicsProcessing()) {
            engine.getDynamics().setVirtualizerValue(strength);
        } else {
            engine.getVirtualizer().setStrengthValue(strength);
        }
    }

    public static void release() {
        // Only the Virtualizer wrapper is released, whatever the current type is; the dynamics
        // object is not touched here.
        EqualizerEngine.getInstance().getVirtualizer().release();
    }
}
