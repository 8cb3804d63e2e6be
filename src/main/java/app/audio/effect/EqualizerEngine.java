package app.audio.effect;

import android.media.audiofx.AudioEffect;

import java.util.concurrent.locks.ReentrantLock;

import app.effect.EffectRegistry;

/**
 * Owns the effect wrappers and the band type: 0 is the classic chain (Equalizer, BassBoost,
 * Virtualizer, LoudnessEnhancer, PresetReverb), 1 is one DynamicsProcessing engine carrying the
 * equalizer, bass (band 4), virtualizer (band 8) and boost. Reverb stays a PresetReverb in both.
 */
public class EqualizerEngine {

    /**
     * flags: 8 = the loudness boost is available, 16 = the reverb is available.
     */
    public static class Result {
        public final boolean unchanged;
        public final int flags;

        Result(boolean unchanged, int flags) {
            this.unchanged = unchanged;
            this.flags = flags;
        }

        @Override
        public String toString() {
            return "Result{unchanged=" + unchanged + ", flags=" + flags + "}";
        }
    }

    private static EqualizerEngine instance;

    private final EqualizerEffect equalizer = new EqualizerEffect();
    private final BassBoostEffect bassBoost = new BassBoostEffect();
    private final VirtualizerEffect virtualizer = new VirtualizerEffect();
    private final LoudnessEffect loudness = new LoudnessEffect();
    private final ReverbEffect reverb = new ReverbEffect();
    private final DynamicsEffect dynamics = new DynamicsEffect();
    private final AbstractEffect[] classic = {equalizer, bassBoost, virtualizer, loudness};
    private final AbstractEffect[] all = {equalizer, bassBoost, virtualizer, loudness, reverb, dynamics};
    /**
     * Held from beginReconfigure to endReconfigure, so a type switch, suspend or release does not
     * run in the middle of an engine rebuild.
     */
    private final ReentrantLock reconfigureLock = new ReentrantLock();
    /**
     * -1 means no type yet, so the first applyType always reports a change.
     */
    private int bandType = -1;

    private EqualizerEngine() {
        // A wrapper that regains control of its engine tells the registry, as DynamicsEffect does.
        AudioEffect.OnControlStatusChangeListener listener = (effect, granted) -> {
            // Only regained control is reported; a lost control is ignored.
            if (granted) {
                EffectRegistry.notifyControlRegained();
            }
        };
        for (AbstractEffect effect : all) {
            effect.setControlListener(listener);
        }
    }

    public static synchronized EqualizerEngine getInstance() {
        if (instance == null) {
            instance = new EqualizerEngine();
        }
        return instance;
    }

    /**
     * Releases every engine; the next getInstance starts from no type, with no cached setting.
     */
    public static void releaseAll() {
        EqualizerEngine engine;
        // instance is cleared under the class lock before anything is released. A concurrent
        // getInstance then builds a new engine instead of returning this one.
        synchronized (EqualizerEngine.class) {
            engine = instance;
            instance = null;
        }
        if (engine == null) return;
        // Released under the reconfigure lock, so a rebuild in progress finishes first.
        engine.beginReconfigure();
        try {
            for (AbstractEffect effect : engine.all) {
                effect.release();
            }
        } finally {
            engine.endReconfigure();
        }
    }

    /**
     * Switching type releases the engines of the other type; the callers then set the effects
     * again on the new one.
     */
    public Result applyType(int type) {
        beginReconfigure();
        try {
            // The same type again releases nothing and reports unchanged.
            boolean unchanged = type == bandType;
            if (!unchanged) {
                // Type 1 closes the classic chain; any other type closes the dynamics engine.
                // Reverb is in neither list and stays open.
                if (type == 1) {
                    for (AbstractEffect effect : classic) {
                        effect.release();
                    }
                } else {
                    dynamics.release();
                }
                bandType = type;
            }
            // Type 1 gives 8 (boost only); any other type gives 24 (boost and reverb).
            return new Result(unchanged, type == 1 ? 8 : 8 | 16);
        } finally {
            endReconfigure();
        }
    }

    public int getBandType() {
        return bandType;
    }

    public boolean usesDynamicsProcessing() {
        return bandType == 1;
    }

    public boolean isDynamicsProcessingEnabled() {
        return dynamics.isEnabled();
    }

    public void setDynamicsProcessingEnabled(boolean enabled) {
        dynamics.setOutputEnabled(enabled);
    }

    /**
     * Closes the open engines and keeps their settings; resume reopens the ones still active.
     */
    public void suspend() {
        beginReconfigure();
        try {
            for (AbstractEffect effect : all) {
                if (effect.isOpen()) {
                    // releaseEngine, not release: enabled and the cached settings stay, so resume
                    // can reopen.
                    effect.releaseEngine();
                }
            }
        } finally {
            endReconfigure();
        }
    }

    public void resume() {
        beginReconfigure();
        try {
            for (AbstractEffect effect : all) {
                // updateEngine opens only the effects that are still active and closed.
                effect.updateEngine();
            }
        } finally {
            endReconfigure();
        }
    }

    public void beginReconfigure() {
        // Reentrant, so a holder may call applyType, suspend or resume. Each lock needs its own
        // endReconfigure on the same thread, or unlock throws IllegalMonitorStateException.
        reconfigureLock.lock();
    }

    public void endReconfigure() {
        reconfigureLock.unlock();
    }

    public EqualizerEffect getEqualizer() {
        return equalizer;
    }

    public BassBoostEffect getBassBoost() {
        return bassBoost;
    }

    public VirtualizerEffect getVirtualizer() {
        return virtualizer;
    }

    public LoudnessEffect getLoudness() {
        return loudness;
    }

    public ReverbEffect getReverb() {
        return reverb;
    }

    public DynamicsEffect getDynamics() {
        return dynamics;
    }
}
