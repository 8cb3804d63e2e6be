package app.model;

/**
 * Asks the panel to refresh; flag 128 marks a refresh after the language changed.
 */
public class PanelStateRequest {
    private int flags;

    public static PanelStateRequest create() {
        return new PanelStateRequest();
    }

    public PanelStateRequest withFlag(int flag) {
        // Flags are OR-ed in, so chained calls accumulate and repeating a flag changes nothing.
        flags |= flag;
        return this;
    }
}
