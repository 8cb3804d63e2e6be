package app.model;

/**
 * A run mode in the picker: the mode, its label (string id) and its icon background (drawable id,
 * -1 for the generated one).
 */
public class RunModeItem {
    private final int mode;
    private final int text;
    private final int background;

    /**
     * A plain holder of ids; resolving the string and drawable is left to the picker.
     */
    public RunModeItem(int mode, int text, int background) {
        this.mode = mode;
        this.text = text;
        this.background = background;
    }

    public int getMode() {
        return mode;
    }

    public int getText() {
        return text;
    }

    public int getBackground() {
        return background;
    }
}
