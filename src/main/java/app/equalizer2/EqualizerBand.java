package app.equalizer2;

/**
 * Value holder for one equalizer band: create sets level, gain and index once, and the getters
 * read them; there are no setters.
 */
public class EqualizerBand {

    private float level;
    private float gain;

    private int index;

    public static EqualizerBand create( float level, float gain, int index) {
        EqualizerBand item = new EqualizerBand();
        item.level=level;
        item.gain=gain;
        item.index=index;
        return item;
    }

    public float getGain() {
        return gain;
    }

    public int getIndex() {
        return index;
    }

    public float getLevel() {
        return level;
    }
}
