/*
 * Drives an Android LoudnessEnhancer for the base class's session, and counts it active only when
 * the device reports the effect as supported. setTargetGainValue stores a gain and calls
 * updateEngine, then writes the gain to any engine that exists. openEffect creates the engine and
 * applies the stored gain.
 */
package app.audio.effect;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.util.Log;

import app.util.AppLogger;
import audio.AudioUtils;

public class LoudnessEffect extends AbstractEffect {

    /**
     * Evaluated once when the class loads.
     */
    public static final boolean SUPPORTED = AudioUtils.isEffectSupported(AudioEffect.EFFECT_TYPE_LOUDNESS_ENHANCER);

    private LoudnessEnhancer engine;
    private short targetGain;

    @Override
    protected void releaseEngine() {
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
        return super.isActive() && SUPPORTED;
    }

    @Override
    protected boolean isOpen() {
        return engine != null;
    }

    @Override
    protected void openEffect() {
        try {
            // The first instance is enabled, disabled and released before a second one is created,
            // so only the second instance is kept in engine.
            engine = new LoudnessEnhancer(sessionId);
            engine.setEnabled(true);
            engine.setEnabled(false);
            engine.release();
            engine = new LoudnessEnhancer(sessionId);
            engine.setEnabled(true);
            engine.setTargetGain(targetGain);
            engine.setControlStatusListener(controlListener);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
            releaseEngine();
        }
    }

    public void setTargetGainValue(float value) {
        ensureOpen();
        // The gain is in millibels: 0.5 gives 2250, which is 22.5 dB. Values above about 7.28 do
        // not fit in a short.
        targetGain = (short) (value * 4500);
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " setValue1 :" + targetGain);
        updateEngine();
        // This write reaches an engine that was already open, because openEffect applies the gain
        // only when it creates the engine.
        if (engine != null) {
            try {
                if (AppLogger.DEBUG)
                    Log.e(tag, getClass().getSimpleName() + " setValue2 :" + targetGain);
                engine.setTargetGain(targetGain);
            } catch (Exception e) {
                AppLogger.logError(tag, e);
            }
        }
    }
}
