package model;

/**
 * One preset edge colour: an id (kept in AppSettings when applied) and its gradient stops.
 */
public class EdgeColor {
    private final int id;
    private final int[] colors;

    public EdgeColor(int id, int[] colors) {
        this.id = id;
        // The array is kept, not copied; changing it changes the preset.
        this.colors = colors;
    }

    public int getId() {
        return id;
    }

    public int[] getColors() {
        return colors;
    }
}
