package app.audio.effect;

/**
 * Compressor and limiter settings for the dynamics engine. Times are in ms, levels in dB. The
 * limiter and the compressor only act on what the boost pushes towards full scale.
 */
public class EffectParams {

    public static final EffectParams DEFAULT = new EffectParams();

    public final float limiterRatio = 10f;
    public final float limiterAttackTime = 1f;
    public final float limiterReleaseTime = 60f;
    public final float mbcRatio = 4f;
    public final float mbcThreshold = -2f;
    public final float mbcKneeWidth = 4f;

    /**
     * Low bands react slower than high ones: 20 ms for band 0 down to 2 ms for band 9.
     */
    public float mbcAttackTime(int band) {
        // band + 1 keeps band 0 from dividing by zero; band 4 gives 4 ms.
        return 20f / (band + 1);
    }

    /**
     * 400 ms for band 0 down to 40 ms for band 9.
     */
    public float mbcReleaseTime(int band) {
        return 400f / (band + 1);
    }

    /**
     * Gives back half of what the compressor takes from a boosted signal; 0 without boost.
     */
    public float mbcPostGain(float boostDb) {
        // With ratio 4, a 6 dB boost gives 6 * 0.75 * 0.5 = 2.25 dB; a negative boost counts as 0.
        return Math.max(0f, boostDb) * (1f - 1f / mbcRatio) * 0.5f;
    }

    /**
     * 1 dB under full scale while boosting, so the boost cannot clip; 0 dB leaves the signal alone.
     */
    public float limiterThreshold(float boostDb) {
        // Only the sign of boostDb matters, not its size.
        return boostDb > 0 ? -1f : 0f;
    }

    /**
     * The limiter's ceiling is the output ceiling, so nothing is added after it.
     */
    public float limiterPostGain(float boostDb) {
        return 0f;
    }
}
