package app.audio.effect;

import android.media.audiofx.AudioEffect;

import app.util.AppLogger;

/**
 * Base of the effect wrappers: an engine is open only while the wrapper is active, and every
 * setting is cached in the subclass so a reopened engine gets it back.
 */
public abstract class AbstractEffect {

    protected final String tag = getClass().getSimpleName();
    /**
     * Session 0 is the global output mix, so the effect applies to every player.
     */
    protected int sessionId = 0;
    protected boolean enabled;
    protected AudioEffect.OnControlStatusChangeListener controlListener;

    protected abstract void openEffect();

    protected abstract void releaseEngine();

    protected abstract boolean isOpen();

    protected abstract AudioEffect getAudioEffect();

    protected boolean isActive() {
        return enabled;
    }

    /**
     * An engine that no longer answers (released by the system) is dropped first, so updateEngine
     * builds a new one.
     */
    public void ensureOpen() {
        AudioEffect effect = getAudioEffect();
        if (effect != null) {
            try {
                // hasControl is only a probe: if it throws, the engine is treated as dead.
                effect.hasControl();
                return;
            } catch (Exception e) {
                AppLogger.logError(tag, e);
                // Dropped before updateEngine, so isOpen is false and a still-active wrapper gets
                // a new engine.
                releaseEngine();
            }
        }
        updateEngine();
    }

    /**
     * Opens the engine when the wrapper becomes active and releases it when it stops being active.
     */
    protected void updateEngine() {
        boolean active = isActive();
        if (active && !isOpen()) {
            openEffect();
        } else if (!active && isOpen()) {
            releaseEngine();
        }
    }

    protected void setControlListener(AudioEffect.OnControlStatusChangeListener listener) {
        // Only stored; openEffect hands it to the engine it builds, so a later listener reaches
        // only the next engine.
        controlListener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateEngine();
    }

    public void release() {
        // enabled is cleared first, so a later updateEngine does not reopen the engine.
        enabled = false;
        if (isOpen()) {
            releaseEngine();
        }
    }
}
