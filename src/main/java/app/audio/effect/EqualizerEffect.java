/*
 * Controls an Android Equalizer with five bands whose levels come from bandLevels, with behaviour
 * split by isBrokenSdk, which is true on API 34. On other versions it follows the base class
 * lifecycle, and openEffect recreates the engine each time. On API 34 ensureEngine creates the
 * engine once, releaseEngine keeps it, and the effect is switched off by zeroing band levels
 * instead. ensureOpen on API 34 rebuilds the engine on the background executor between
 * EqualizerEngine's beginReconfigure and endReconfigure.
 */
package app.audio.effect;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.util.Log;

import app.util.AppLogger;
import app.util.BackgroundExecutor;
import java.util.Arrays;

public class EqualizerEffect extends AbstractEffect {

    /**
     * Only the length is used in this class, which fixes the band count at five.
     */
    public static final int[] BAND_CENTER_FREQUENCIES = new int[]{60, 230, 910, 3600, 14000};

    private Equalizer engine;

    /**
     * Levels are sent to setBandLevel as shorts, in the engine's millibel units.
     */
    private final int[] bandLevels = new int[BAND_CENTER_FREQUENCIES.length];

    /**
     * Runs on the background executor: it drops the current engine, creates a fresh one at zero
     * levels and then writes the stored levels if enabled, all inside one reconfigure bracket.
     */
    private void applyEffect() {
        EqualizerEngine eq = EqualizerEngine.getInstance();
        eq.beginReconfigure();
        releaseEqualizer();
        ensureEngine();
        if (enabled) writeBandLevels();
        eq.endReconfigure();
    }

    private static boolean isBrokenSdk() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    private void releaseEqualizer() {
        if (engine == null) return;
        try {
            engine.setControlStatusListener(null);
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

    private void writeBandLevels() {
        // On API 34, levels are not written while disabled, so the zeroed levels stay in place.
        if (engine == null || (isBrokenSdk() && !enabled)) return;
        try {
            for (short index = 0; index < BAND_CENTER_FREQUENCIES.length; index++) {
                short gain = (short) getBandLevel(index);
                engine.setBandLevel(index, gain);
            }
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
    }

    private void zeroBandLevels() {
        if (engine == null) return;
        try {
            for (short index = 0; index < BAND_CENTER_FREQUENCIES.length; index++) {
                engine.setBandLevel(index, (short) 0);
            }
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
    }

    /**
     * On API 34 an inactive effect has its levels zeroed rather than being released; an active one
     * is opened or has its levels rewritten.
     */
    @Override
    protected void updateEngine() {
        if (!isBrokenSdk()) {
            super.updateEngine();
            return;
        }
        if (isActive()) {
            if (!isOpen()) openEffect();
            else writeBandLevels();
        } else {
            zeroBandLevels();
        }
    }

    @Override
    protected void releaseEngine() {
        // On API 34 the engine is never released here; applyEffect releases it through
        // releaseEqualizer instead.
        if (isBrokenSdk()) return;
        if (engine != null) {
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
    }

    @Override
    protected AudioEffect getAudioEffect() {
        return engine;
    }

    @Override
    public void ensureOpen() {
        if (!isBrokenSdk()) {
            super.ensureOpen();
            return;
        }
        // A live engine is detected by hasControl not throwing; otherwise a full rebuild is
        // posted.
        if (engine != null) {
            try {
                engine.hasControl();
                return;
            } catch (Exception e) {
                AppLogger.logError(tag, e);
            }
        }
        BackgroundExecutor.getInstance().post(this::applyEffect);
    }

    @Override
    protected boolean isOpen() {
        return engine != null;
    }

    @Override
    protected void openEffect() {
        try {
            // On API 34 an existing engine is reused, and only the levels are rewritten.
            if (isBrokenSdk()) {
                if (engine == null) ensureEngine();
                if (enabled) writeBandLevels();
                return;
            }
            engine = new Equalizer(Integer.MAX_VALUE, sessionId);
            engine.setEnabled(true);
            engine.setEnabled(false);
            engine.release();
            engine = new Equalizer(Integer.MAX_VALUE, sessionId);
            engine.setEnabled(true);
            writeBandLevels();
            engine.setControlStatusListener(controlListener);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
            releaseEngine();
        }
    }

    @Override
    protected void setControlListener(AudioEffect.OnControlStatusChangeListener listener) {
        // The listener is stored in the base class and also attached to a live engine, so the
        // current instance receives callbacks at once.
        super.setControlListener(listener);
        Equalizer e = engine;
        if (e != null) {
            try {
                e.setControlStatusListener(listener);
            } catch (Exception ex) {
                AppLogger.logError(tag, ex);
            }
        }
    }

    public int getBandLevel(int id) {
        // The index wraps with modulo, so an id of 7 reads band 2.
        return bandLevels[id % bandLevels.length];
    }

    void ensureEngine() {
        // Acts only on API 34 and only when no engine exists; the new engine starts with every
        // band at 0.
        if (!isBrokenSdk() || engine != null) return;
        try {
            engine = new Equalizer(Integer.MAX_VALUE, sessionId);
            engine.setControlStatusListener(controlListener);
            engine.setEnabled(true);
            zeroBandLevels();
        } catch (Exception e) {
            AppLogger.logError(tag, e);
            releaseEqualizer();
        }
    }

    /**
     * The array needs at least five entries, or the copy throws; passing the field itself skips
     * the copy.
     */
    public void setBandLevels(int[] values) {
        ensureOpen();
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " setBandValues" + " :" + Arrays.toString(values));
        if (values != bandLevels) {
            System.arraycopy(values, 0, bandLevels, 0, bandLevels.length);
        }
        writeBandLevels();
    }
}
