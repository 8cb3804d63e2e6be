/*
 * Drives an Android BassBoost engine for the session held in the base class, with the strength
 * kept in a field so that each newly created engine receives it. setStrengthValue stores the
 * strength and calls the base class's updateEngine. It then writes the strength to any engine that
 * exists. openEffect creates the engine and attaches the base class's control listener;
 * releaseEngine disables the engine, releases it and clears the field.
 */
package app.audio.effect;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.os.Build;
import android.util.Log;

import app.util.AppLogger;

public class BassBoostEffect extends AbstractEffect {

    private BassBoost engine;
    /**
     * Strength in the engine's short units, derived from the setter's float: 0.5 becomes 500.
     */
    private short strength;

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
        // On API 34 the effect counts as active while an engine is open, even at zero strength;
        // elsewhere it also needs a positive strength.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return super.isActive() && (strength > 0 || isOpen());
        return super.isActive() && strength > 0;
    }

    @Override
    protected boolean isOpen() {
        return engine != null;
    }

    @Override
    protected void openEffect() {
        try {
            // The first instance is enabled, disabled and released before a second one is created
            // with the same priority and session, so only the second instance is kept in engine.
            engine = new BassBoost(Integer.MAX_VALUE, sessionId);
            engine.setEnabled(true);
            engine.setEnabled(false);
            engine.release();
            engine = new BassBoost(Integer.MAX_VALUE, sessionId);
            engine.setEnabled(true);
            // The strength is applied after enabling and before the listener is attached.
            engine.setStrength(strength);
            engine.setControlStatusListener(controlListener);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
            releaseEngine();
        }
    }

    public void setStrengthValue(float value) {
        // The strength is stored even if the engine is not open yet, so a later openEffect still
        // applies it.
        ensureOpen();
        strength = (short) (value * 1000.0f);
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " setValue1 :" + strength);
        updateEngine();
        // This write also reaches an engine that was already open, because openEffect sets the
        // strength only when it creates the engine.
        if (engine != null) {
            try {
                if (AppLogger.DEBUG)
                    Log.e(tag, getClass().getSimpleName() + " setValue2 :" + strength);
                engine.setStrength(strength);
            } catch (Exception e) {
                AppLogger.logError(tag, e);
            }
        }
    }
}
