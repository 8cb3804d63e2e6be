package app.audio.effect;

/**
 * The boost side of an effect: a gain in percent of the maximum boost, its switch, and the output
 * switch the playback gate uses.
 */
public interface EffectControl {

    void setBoostPercent(float percent);

    void setBoostEnabled(boolean enabled);

    boolean isEnabled();

    /**
     * Switches the whole output, separate from setBoostEnabled; the playback gate uses this one.
     */
    void setOutputEnabled(boolean enabled);
}
