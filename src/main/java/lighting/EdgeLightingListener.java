package lighting;

/**
 * Told about edge-lighting changes by ColorThemes, always on the main thread.
 */
public interface EdgeLightingListener {
    /**
     * state is the value passed to ColorThemes.setEnabled.
     */
    void onDordaVoChanged(boolean state);

    void onEdgeColorsChanged(int[] colors);

    void onPlayingChanged();

    void onEdgeModeChanged();

    void onEdgeSettingsChanged();
}
