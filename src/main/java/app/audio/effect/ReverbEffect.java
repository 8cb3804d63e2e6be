/*
 * Holds a PresetReverb on the global session only while the wrapper is enabled and the preset is
 * not PRESET_NONE. setPresetValue caches the preset, lets the base class open or release the
 * engine, and then sets the preset on any engine left open.
 */
package app.audio.effect;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.PresetReverb;

import app.util.AppLogger;

/**
 * Wraps PresetReverb; the preset is cached for a reopened engine and PRESET_NONE (0) counts as
 * inactive.
 */
public class ReverbEffect extends AbstractEffect {

    private PresetReverb engine;
    private short preset;

    @Override
    protected void releaseEngine() {
        // Disabling and releasing are in separate try blocks, so a failed disable still lets
        // release run. Clearing the field afterwards makes isOpen false.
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
        return super.isActive() && preset != PresetReverb.PRESET_NONE;
    }

    @Override
    protected boolean isOpen() {
        return engine != null;
    }

    @Override
    protected void openEffect() {
        try {
            // Priority Integer.MAX_VALUE asks for control ahead of other users of the same
            // session.
            engine = new PresetReverb(Integer.MAX_VALUE, sessionId);
            engine.setEnabled(true);
            engine.setPreset(preset);
            engine.setControlStatusListener(controlListener);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
            // A half-built engine is released and cleared, so a later updateEngine tries to open
            // it again.
            releaseEngine();
        }
    }

    public void setPresetValue(int value) {
        // Drops an engine that no longer answers before the new preset is applied.
        ensureOpen();
        preset = (short) value;
        updateEngine();
        // Null when the new preset made the wrapper inactive or opening failed. A freshly opened
        // engine already has the preset, so this sets it a second time.
        if (engine != null) {
            try {
                engine.setPreset(preset);
            } catch (Exception e) {
                AppLogger.logError(tag, e);
            }
        }
    }
}
