/*
 * Runs an Android DynamicsProcessing engine with two channels, which chains a 10-band pre-EQ, a
 * multiband compressor, a 10-band post-EQ and one limiter per channel. Post-EQ bands 4 and 8 carry
 * the bass-boost and virtualizer gains. Setters record state in fields, call ensureOpen and then
 * push the stages they affect into the live engine, and most of them also call the base class's
 * updateEngine. openEffect builds every stage from those fields, so a rebuilt engine gets the
 * whole state back. The boost percentage becomes input gain, and EffectParams turns it into
 * compressor and limiter gains. When control is granted again, a background task rewrites all
 * parameters and notifies EffectRegistry; on API 34 the engine opens disabled.
 */
package app.audio.effect;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.DynamicsProcessing;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import app.util.AppLogger;
import app.util.BackgroundExecutor;
import audio.EqualizerDataHelper;
import java.util.Arrays;
import app.effect.EffectRegistry;

public class DynamicsEffect extends AbstractEffect implements EffectControl {

    /**
     * Cutoff frequencies in Hz shared by both EQs and the compressor, all indexed alike: index 4
     * is 500 Hz, the bass-boost band, and index 8 is 8000 Hz, the virtualizer band.
     */
    public static final int[] BAND_FREQUENCIES = new int[]{31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    /**
     * Only Boolean.TRUE lets rewriteAllParams enable the engine on API 34; null and FALSE leave
     * its enabled state as it is.
     */
    public static volatile Boolean playing = null;

    private DynamicsProcessing engine;
    private DynamicsProcessing.Mbc mbc;
    private DynamicsProcessing.Limiter limiterLeft;
    private DynamicsProcessing.Limiter limiterRight;
    private DynamicsProcessing.Eq preEq;
    private DynamicsProcessing.Eq postEq;

    /**
     * Levels in hundredths of a dB, divided by 100 before setGain, so 350 becomes 3.5 dB.
     */
    private final int[] preBandLevels = new int[BAND_FREQUENCIES.length];
    /**
     * Same units as preBandLevels; only indices 4 and 8 are written in this class.
     */
    private final int[] postBandLevels = new int[BAND_FREQUENCIES.length];

    private float boostPercent;
    private boolean boostEnabled;
    private boolean equalizerEnabled;
    private boolean bassBoostEnabled;
    private boolean virtualizerEnabled;
    private boolean limiterEnabled;
    private float limiterOffset = 0.0f;

    /**
     * Input gain in dB from the boost percentage scaled by the helper's maximum volume: a maximum
     * of 10 at 50 percent gives 5.0 dB. It is 0 whenever boost is disabled.
     */
    private float boostGainDb() {
        if (!boostEnabled) return 0.0f;
        return boostPercent * (EqualizerDataHelper.getMaxVolume() / 100.0f);
    }

    /**
     * Decides whether the post-EQ stage as a whole is enabled; a band counts only when its toggle
     * is on and its level is positive.
     */
    private boolean hasActiveBand() {
        return (bassBoostEnabled && postBandLevels[4] > 0)
                || (virtualizerEnabled && postBandLevels[8] > 0);
    }

    /**
     * Time of the last rebuild attempt, in elapsedRealtime milliseconds; it starts at 0, so the
     * first check passes unless it runs within 2 seconds of boot.
     */
    private long lastRebuildTime;

    /**
     * Runs on the background executor and retries updateEngine for an engine that is missing or
     * broken, at most once every 2000 ms; a call 1500 ms after a rebuild is dropped.
     */
    private void ensureEngineAlive() {
        if (hasControl()) return;

        long now = SystemClock.elapsedRealtime();
        if (now - lastRebuildTime < 2000) return;
        lastRebuildTime = now;
        if (AppLogger.DEBUG)
            Log.e(tag, "ensureAlive rebuild");
        updateEngine();
    }

    private void reapplyAfterControl() {
        rewriteAllParams();
        EffectRegistry.notifyControlRegained();
    }

    /**
     * The rewrite is posted to the background executor instead of running in the callback; a loss
     * of control (granted false) is only logged.
     */
    private void onControlStatusChanged(AudioEffect effect, boolean granted) {
        AppLogger.log(tag, "onControlStatusChanged granted?" + granted);
        if (granted) {
            BackgroundExecutor.getInstance().post(this::reapplyAfterControl);
        }
    }

    /**
     * Serves as a liveness probe: the result is true whenever engine.hasControl() does not throw,
     * whatever value it reports. A throw clears the field, so later calls treat the engine as
     * closed.
     */
    private boolean hasControl() {
        if (engine == null) return false;
        try {
            engine.hasControl();
            return true;
        } catch (Exception e) {
            AppLogger.logError(tag, e);
            engine = null;
            return false;
        }
    }

    /**
     * Pushes every stage from the fields in this order: enable, input gain, limiters, compressor,
     * pre-EQ, post-EQ. Unlike hasControl, it returns early when the engine reports that it lacks
     * control. The post-EQ object is sent as it stands, because writePostEqBand has already
     * updated its bands.
     */
    private void rewriteAllParams() {
        try {
            if (engine == null || !engine.hasControl()) return;
            // On API 34 the engine is enabled here only while playback is flagged as TRUE; on
            // other versions it is always enabled.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.UPSIDE_DOWN_CAKE || Boolean.TRUE.equals(playing)) {
                engine.setEnabled(true);
            }
            engine.setInputGainAllChannelsTo(boostGainDb());
            writeLimiters();
            writeMbc();
            if (preEq != null) {
                for (int i = 0; i < preBandLevels.length; i++) {
                    DynamicsProcessing.EqBand band = preEq.getBand(i);
                    if (band != null) {
                        band.setEnabled(equalizerEnabled);
                        band.setGain(equalizerEnabled ? preBandLevels[i] / 100.0f : 0.0f);
                    }
                }
                preEq.setEnabled(equalizerEnabled);
                engine.setPreEqAllChannelsTo(preEq);
            }
            if (postEq != null) engine.setPostEqAllChannelsTo(postEq);
            if (AppLogger.DEBUG)
                Log.e(tag, "rewriteAllParams executed playing=" + playing + " dpEnabled=" + engine.getEnabled());
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
    }

    /**
     * Sets one post-EQ band and then refreshes the enabled flag of the whole post-EQ from both
     * tracked bands. With the toggle on and a level of 750, the band gets 7.5 dB; a level of 0 or
     * a disabled toggle disables the band at 0 dB.
     */
    private void writePostEqBand(int bandIndex, boolean enabled, int levelValue) {
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " writePostEqBand " + "index=" + bandIndex + " enabled=" + enabled + " value=" + levelValue);
        if (engine == null || postEq == null) return;
        try {
            DynamicsProcessing.EqBand band = postEq.getBand(bandIndex);
            if (band == null) return;
            boolean bandAllowed = enabled && levelValue > 0;
            band.setEnabled(bandAllowed);
            band.setGain(bandAllowed ? levelValue / 100.0f : 0.0f);
            engine.setPostEqBandAllChannelsTo(bandIndex, band);
            postEq.setEnabled(hasActiveBand());
            engine.setPostEqAllChannelsTo(postEq);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
    }

    private void refreshBoostGain() {
        applyInputGain(boostGainDb());
    }

    /**
     * The compressor and limiter are rewritten along with the input gain because EffectParams
     * derives their post gains and threshold from the boost gain.
     */
    private void applyInputGain(float gainDb) {
        if (engine == null) return;
        if (AppLogger.DEBUG)
            Log.e(tag, "applyBoostGain gainDb=" + gainDb + " percent=" + boostPercent);

        try {
            engine.setInputGainAllChannelsTo(gainDb);
            writeMbc();
            writeLimiters();
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
    }

    /**
     * Each call recomputes both channels' limiter settings from the current boost gain and offset,
     * and leaves the offset out while limiterEnabled is false.
     */
    private void writeLimiters() {
        if (engine == null || limiterLeft == null || limiterRight == null) return;
        final EffectParams p = getParams();
        float gainDb = boostGainDb();
        float basePostGain = p.limiterPostGain(gainDb);
        float threshold = p.limiterThreshold(gainDb);

        float postGainDb = basePostGain;
        float rightPostGainDb = basePostGain;

        // A positive offset lowers the left channel, a negative one lowers the right channel
        if (limiterEnabled) {
            // The offset is scaled by 20 dB: an offset of 0.1 lowers the left post gain by 2 dB,
            // and -0.1 gives devDb -2, so the right post gain also drops by 2 dB.
            float devDb = 20.0f * limiterOffset;
            if (limiterOffset > 0) {
                postGainDb -= devDb;
            } else if (limiterOffset < 0) {
                rightPostGainDb += devDb;
            }
        }
        try {
            configureLimiter(0, limiterLeft, postGainDb, threshold);
            configureLimiter(1, limiterRight, rightPostGainDb, threshold);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
    }

    /**
     * Every compressor band gets the same post gain, derived from the boost gain, before the whole
     * compressor is sent to all channels.
     */
    private void writeMbc() {
        if (engine == null || mbc == null) return;
        float gainDb = getParams().mbcPostGain(boostGainDb());
        try {
            for (int i = 0; i < BAND_FREQUENCIES.length; i++) {
                DynamicsProcessing.MbcBand band = mbc.getBand(i);
                if (band != null) {
                    band.setPostGain(gainDb);
                }
            }
            engine.setMbcAllChannelsTo(mbc);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
    }

    /**
     * Link group equals the channel index, so the two limiters sit in separate groups. The limiter
     * object is updated first and then sent to that channel.
     */
    private void configureLimiter(int channel, DynamicsProcessing.Limiter limiter, float postGainDb, float threshold) {
        if (limiter == null) return;
        final EffectParams p = getParams();
        limiter.setEnabled(true);
        limiter.setRatio(p.limiterRatio);
        limiter.setAttackTime(p.limiterAttackTime);
        limiter.setReleaseTime(p.limiterReleaseTime);
        limiter.setLinkGroup(channel);
        limiter.setThreshold(threshold);
        limiter.setPostGain(postGainDb);
        engine.setLimiterByChannelIndex(channel, limiter);
    }

    /**
     * All bands share one ratio, threshold and knee width; only the attack and release times vary
     * by band index. The pre-gain is fixed at 0 dB.
     */
    private DynamicsProcessing.Mbc buildMbc(float postGainDb) {
        int bands = BAND_FREQUENCIES.length;
        DynamicsProcessing.Mbc mbc = new DynamicsProcessing.Mbc(true, true, bands);
        mbc.setEnabled(true);
        for (int i = 0; i < bands; i++) {
            final DynamicsProcessing.MbcBand b = mbc.getBand(i);
            if (b == null) continue;
            b.setEnabled(true);
            b.setCutoffFrequency(getBandFrequency(i));
            final EffectParams p = getParams();
            b.setAttackTime(p.mbcAttackTime(i));
            b.setReleaseTime(p.mbcReleaseTime(i));
            b.setRatio(p.mbcRatio);
            b.setThreshold(p.mbcThreshold);
            b.setKneeWidth(p.mbcKneeWidth);
            b.setPreGain(0f);
            b.setPostGain(postGainDb);
        }
        return mbc;
    }

    /**
     * The index wraps with modulo, so an id of 12 maps to index 2, which is 125 Hz.
     */
    public int getBandFrequency(int id) {
        return BAND_FREQUENCIES[id % BAND_FREQUENCIES.length];
    }

    private static EffectParams getParams() {
        return EffectParams.DEFAULT;
    }

    /**
     * The array needs at least 10 entries, or the copy throws; passing the field itself skips the
     * copy. Levels reach the engine here only while the equalizer is enabled; otherwise they are
     * stored for setEqualizerEnabled, rewriteAllParams or openEffect.
     */
    public void setPreBandLevels(int[] values) {
        ensureOpen();
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " setBandValues " + "1:" + Arrays.toString(values));
        if (values != preBandLevels) {
            System.arraycopy(values, 0, preBandLevels, 0, preBandLevels.length);
        }

        try {
            if (engine != null && preEq != null && equalizerEnabled) {
                for (int i = 0; i < preBandLevels.length; i++) {
                    DynamicsProcessing.EqBand band = preEq.getBand(i);
                    if (band != null) {
                        band.setEnabled(equalizerEnabled);
                        band.setGain(equalizerEnabled ? preBandLevels[i] / 100.0f : 0.0f);
                    }
                }
                engine.setPreEqAllChannelsTo(preEq);
            }
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
    }

    /**
     * Nothing happens when the state is unchanged; the band is written before updateEngine runs.
     */
    public void setBassBoostEnabled(boolean active) {
        ensureOpen();
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " setBassBoostEnabled " + "1:" + active + " mBassBoostEnabled" + ": " + bassBoostEnabled);
        if (bassBoostEnabled != active) {
            bassBoostEnabled = active;
            writePostEqBand(4, active, postBandLevels[4]);
            updateEngine();
        }
    }

    public void setBassBoostValue(float value) {
        ensureOpen();
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " setBassBoostValue " + "1:" + value);
        // The slider value is scaled to hundredths of a dB: 0.5 gives 750, which is 7.5 dB on band
        // 4.
        int levelValue = (int) (value * 1500.0f);
        postBandLevels[4] = levelValue;
        updateEngine();
        // Written even when the level is unchanged, and after updateEngine, so an engine opened by
        // that call also receives it.
        writePostEqBand(4, bassBoostEnabled, levelValue);
    }

    public void setEqualizerEnabled(boolean active) {
        ensureOpen();
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " setEqualizerEnabled " + "1:" + active + " mEqualizerEnabled" + ": " + equalizerEnabled);
        if (equalizerEnabled != active) {
            equalizerEnabled = active;

            // Band gains are zeroed rather than kept when disabling, so enabling again restores
            // them from preBandLevels.
            try {
                if (engine != null && preEq != null) {
                    preEq.setEnabled(active);
                    for (int i = 0; i < preBandLevels.length; i++) {
                        DynamicsProcessing.EqBand band = preEq.getBand(i);
                        if (band != null) {
                            band.setEnabled(equalizerEnabled);
                            band.setGain(equalizerEnabled ? preBandLevels[i] / 100.0f : 0.0f);
                        }
                    }
                    engine.setPreEqAllChannelsTo(preEq);
                }
            } catch (Exception e) {
                AppLogger.logError(tag, e);
            }
            updateEngine();
        }
    }

    public void setLimiterEnabled(boolean active) {
        ensureOpen();
        if (limiterEnabled != active) {
            limiterEnabled = active;
            updateEngine();
            // The limiters are rewritten so that the channel offset is applied or removed at once.
            writeLimiters();
        }
    }

    public void setVirtualizerEnabled(boolean active) {
        ensureOpen();
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " setVirtualizerEnabled " + "1:" + active + " mVirtualizerEnabled" + ": " + virtualizerEnabled);
        if (virtualizerEnabled != active) {
            virtualizerEnabled = active;
            writePostEqBand(8, active, postBandLevels[8]);
            updateEngine();
        }
    }

    public void setVirtualizerValue(float value) {
        ensureOpen();
        if (AppLogger.DEBUG)
            Log.e(tag, getClass().getSimpleName() + " setVirtualizerValue " + "1:" + value);
        int levelValue = (int) (value * 1500.0f);
        postBandLevels[8] = levelValue;
        updateEngine();
        writePostEqBand(8, virtualizerEnabled, levelValue);
    }

    @Override
    public void setBoostPercent(float percent) {
        ensureOpen();
        boostPercent = percent;
        updateEngine();
        refreshBoostGain();
    }

    /**
     * When disabling, the gain returns to 0 before updateEngine runs; when enabling, it is applied
     * after, so the engine that updateEngine leaves in place carries the current gain.
     */
    @Override
    public void setBoostEnabled(boolean enabled) {
        ensureOpen();
        if (boostEnabled == enabled) return;
        boostEnabled = enabled;
        if (!enabled) refreshBoostGain();
        updateEngine();
        if (enabled) refreshBoostGain();
    }

    @Override
    public boolean isEnabled() {
        if (engine == null) return false;
        try {
            return engine.getEnabled();
        } catch (Exception e) {
            AppLogger.logError(tag, e);
            return false;
        }
    }

    /**
     * This has an effect only on API 34, where openEffect leaves the engine disabled; on other
     * versions the call is logged and ignored.
     */
    @Override
    public void setOutputEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (AppLogger.DEBUG)
                Log.e(tag, "setOutputEnabled skip" + " enabled=" + enabled + " sdk=" + Build.VERSION.SDK_INT + " opened=" + (engine != null));
            return;
        }
        // Enabling is refused when the probe fails, and the probe may clear engine; disabling goes
        // on to the null check below.
        if (enabled && !hasControl()) {
            if (AppLogger.DEBUG)
                Log.e(tag, "setOutputEnabled drop dead engine");
            return;
        }
        if (engine == null) return;
        try {
            boolean was = engine.getEnabled();
            if (was != enabled) engine.setEnabled(enabled);
            if (AppLogger.DEBUG)
                Log.e(tag, "setOutputEnabled enabled=" + enabled + " was=" + was);
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
    }

    /**
     * The limiter and compressor references are cleared along with the engine; the EQ objects
     * stay, and openEffect replaces them.
     */
    @Override
    protected void releaseEngine() {
        try {
            if (engine != null) {
                engine.setEnabled(false);
                engine.setControlStatusListener(null);
            }
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
        try {
            if (engine != null) engine.release();
        } catch (Exception e) {
            AppLogger.logError(tag, e);
        }
        engine = null;
        limiterLeft = null;
        limiterRight = null;
        mbc = null;
    }

    @Override
    protected AudioEffect getAudioEffect() {
        return engine;
    }

    /**
     * The engine is not opened here: the rebuild is posted to the background, so the calling
     * setter may still find engine null. This is why each write path checks for null.
     */
    @Override
    public void ensureOpen() {
        if (hasControl()) return;
        BackgroundExecutor.getInstance().post(this::ensureEngineAlive);
    }

    /**
     * The effect counts as active when any stage has work to do; each call logs the full state and
     * both level arrays.
     */
    @Override
    protected boolean isActive() {
        boolean bassBoosterActive = bassBoostEnabled && postBandLevels[4] > 0;
        boolean virtualizerActive = virtualizerEnabled && postBandLevels[8] > 0;
        boolean isActive = equalizerEnabled || bassBoosterActive || virtualizerActive || limiterEnabled || boostEnabled;
        AppLogger.log(tag, "isActive: " + isActive + " mEqualizerEnabled: " + equalizerEnabled + " mBoostEnabled: " + boostEnabled + " bassBoosterActive: " + bassBoosterActive + " virtualizerActive: " + virtualizerActive + " mLimiterEnabled: " + limiterEnabled + "\n" + "mPreBandLevels: " + Arrays.toString(preBandLevels) + "\n" + "mPostBandLevels: " + Arrays.toString(postBandLevels));
        return isActive;
    }

    @Override
    protected boolean isOpen() {
        boolean isOpen = engine != null;
        AppLogger.log(tag, "isOpen: " + isOpen);
        return isOpen;
    }

    @Override
    protected void openEffect() {
        try {
            final int bands = BAND_FREQUENCIES.length;
            // The configuration uses two channels, with pre-EQ, compressor and post-EQ each in use
            // at 10 bands, and the limiter in use.
            DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, 2, true, bands, true, bands, true, bands, true);

            postEq = new DynamicsProcessing.Eq(true, true, bands);
            boolean postEqEnabled = hasActiveBand();
            postEq.setEnabled(postEqEnabled);
            for (int i = 0; i < bands; i++) {
                DynamicsProcessing.EqBand band = postEq.getBand(i);
                if (band == null) continue;
                band.setCutoffFrequency(getBandFrequency(i));
                // Only band 4, for bass boost, and band 8, for the virtualizer, can be enabled in
                // the post-EQ, each only with its toggle on and a positive level.
                boolean bandEnabled = (i == 4 && bassBoostEnabled && postBandLevels[i] > 0) || (i == 8 && virtualizerEnabled && postBandLevels[i] > 0);
                band.setEnabled(bandEnabled);
                band.setGain(bandEnabled ? postBandLevels[i] / 100.0f : 0.0f);
            }
            builder.setPostEqAllChannelsTo(postEq);

            preEq = new DynamicsProcessing.Eq(true, true, bands);
            preEq.setEnabled(equalizerEnabled);
            for (int i = 0; i < bands; i++) {
                DynamicsProcessing.EqBand band = preEq.getBand(i);
                if (band == null) continue;
                band.setEnabled(equalizerEnabled);
                band.setCutoffFrequency(getBandFrequency(i));
                if (equalizerEnabled) {
                    band.setGain(preBandLevels[i] / 100.0f);
                } else {
                    band.setGain(0.0f);
                }
            }
            builder.setPreEqAllChannelsTo(preEq);

            mbc = buildMbc(getParams().mbcPostGain(boostGainDb()));
            builder.setMbcAllChannelsTo(mbc);

            final EffectParams p = getParams();
            float gainDb = boostGainDb();
            float threshold = p.limiterThreshold(gainDb);

            // The limiters start with a post gain of 0 dB; refreshBoostGain below writes the real
            // post gains, including any channel offset.
            limiterLeft = new DynamicsProcessing.Limiter(true, true, 0, p.limiterAttackTime, p.limiterReleaseTime, p.limiterRatio, threshold, 0.0f);

            limiterRight = new DynamicsProcessing.Limiter(true, true, 1, p.limiterAttackTime, p.limiterReleaseTime, p.limiterRatio, threshold, 0.0f);

            builder.setLimiterByChannelIndex(0, limiterLeft);
            builder.setLimiterByChannelIndex(1, limiterRight);

            //force disable on android api 34
            engine = new DynamicsProcessing(Integer.MAX_VALUE, sessionId, builder.build());
            // On API 34, enabling happens later through setOutputEnabled or rewriteAllParams.
            boolean enableNow = Build.VERSION.SDK_INT != Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
            engine.setEnabled(enableNow);
            if (AppLogger.DEBUG)
                Log.e(tag, "openEffect enableNow=" + enableNow + " playing=" + playing + " eq=" + equalizerEnabled);
            engine.setControlStatusListener(this::onControlStatusChanged);
            refreshBoostGain();
        } catch (Exception e) {
            AppLogger.logError(tag, e);
            // After a failure, engine is null, so isOpen reports false.
            releaseEngine();
        }
    }
}
