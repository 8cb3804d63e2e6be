/*
 * Holds a Virtualizer on the global session only while the wrapper is enabled and the strength is
 * above 0. setStrengthValue turns a 0..1 value into a strength, caches it, lets the base class
 * open or close the engine, and then applies it.
 */
package app.audio.effect;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Virtualizer;

import app.util.AppLogger;

/**
 * Wraps Virtualizer like BassBoostEffect wraps BassBoost: 0..1 maps to strength 0..1000, cached
 * for a reopened engine.
 */
public class VirtualizerEffect extends AbstractEffect {

    private Virtualizer engine;
    private short strength;

    @Override
    protected void releaseEngine() {
        // Separate try blocks let release run even when disabling throws. Clearing the field
        // afterwards makes isOpen false.
        try {
            engine.setControlStatusListener(null);
            engine.setEnabled(false);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
        try {
            engine.release();
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
        engine = null;
    }

    @Override
    protected AudioEffect getAudioEffect() {
        return engine;
    }

    @Override
    protected boolean isActive() {
        // Strength 0 counts as off, so no engine is held for an effect that would change nothing.
        return super.isActive() && strength > 0;
    }

    @Override
    protected boolean isOpen() {
        return engine != null;
    }

    @Override
    protected void openEffect() {
        try {
            engine = new Virtualizer(Integer.MAX_VALUE, sessionId);
            engine.setEnabled(true);
            engine.setStrength(strength);
            // The listener is attached last, once the engine is enabled and has its strength.
            engine.setControlStatusListener(controlListener);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
            // A failed open leaves no engine, so the next updateEngine tries again.
            releaseEngine();
        }
    }

    public void setStrengthValue(float value) {
        ensureOpen();
        // The cast truncates: 0.5 gives 500, and 0.0004 gives 0, which makes the wrapper inactive
        // and releases the engine. Values above about 32.767 wrap when cast to short.
        strength = (short) (value * 1000.0f);
        updateEngine();
        if (engine != null) {
            try {
                engine.setStrength(strength);
            } catch (Exception e) {
                AppLogger.logError(tag, e);
            }
        }
    }
}
