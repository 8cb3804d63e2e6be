package lighting;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.ArrayList;
import java.util.List;

import app.equalizer.util.AppSettings;
import app.util.ListenerList;
import data.EdgeRepository;
import model.EdgeColor;

/**
 * The edge colours: four preset groups of gradients and the user's custom colour list. The
 * colours in use are the applied preset (AppSettings.isUsePresetEdge / getPresetEdgePosition) or
 * else the custom list. Also the hub that tells EdgeLightingListeners about lighting changes, on the
 * main thread.
 */
public class ColorThemes {
    /**
     * Four groups, each a list of gradients of two to six colour stops. GROUPS[0][0] is also the
     * fallback when the custom list is empty.
     */
    private static final int[][][] GROUPS = {
            {{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF}, {0xFF00E5FF, 0xFFFF2E93},
                    {0xFFFF6D00, 0xFFFFD600}, {0xFF00E676, 0xFF2979FF}, {0xFFD500F9, 0xFF651FFF},
                    {0xFFFF1744, 0xFFFF9100}, {0xFF1DE9B6, 0xFFC6FF00}, {0xFF2979FF, 0xFFD500F9, 0xFFFF1744}},
            {{0xFFFF5252, 0xFFFFAB40}, {0xFFFF4081, 0xFFFFD740}, {0xFFFF6E40, 0xFFFF4081},
                    {0xFFFFD740, 0xFFFF6E40, 0xFFFF5252}, {0xFFFF8A80, 0xFFFFD180}, {0xFFE040FB, 0xFFFF4081},
                    {0xFFFFAB40, 0xFFFFFF00}, {0xFFFF1744, 0xFFD50000}},
            {{0xFF40C4FF, 0xFF536DFE}, {0xFF18FFFF, 0xFF69F0AE}, {0xFF448AFF, 0xFF18FFFF}, {0xFF7C4DFF, 0xFF40C4FF},
                    {0xFF64FFDA, 0xFF448AFF}, {0xFF00B0FF, 0xFF00E676}, {0xFF536DFE, 0xFFE040FB},
                    {0xFF84FFFF, 0xFFB388FF}},
            {{0xFFFFFFFF, 0xFF90A4AE}, {0xFFFFCDD2, 0xFFF8BBD0}, {0xFFB2EBF2, 0xFFC5CAE9}, {0xFFDCEDC8, 0xFFFFF9C4},
                    {0xFFE1BEE7, 0xFFBBDEFB}, {0xFFFFE0B2, 0xFFFFCCBC}, {0xFFB2DFDB, 0xFFB3E5FC},
                    {0xFFF5F5F5, 0xFFFFD54F}}};
    /**
     * Created lazily under getInstance's lock.
     */
    private static ColorThemes instance;

    private final ListenerList listeners = new ListenerList();
    /**
     * The EdgeColors hold the GROUPS arrays themselves. Arrays returned by getColors must not be
     * modified.
     */
    private final EdgeColor[][] groups = new EdgeColor[GROUPS.length][];
    private List<EdgeEntity> edges;

    private ColorThemes() {
        // Preset ids are 100 * (group + 1) + position, so the group can be read back from an id.
        for (int g = 0; g < GROUPS.length; g++) {
            groups[g] = new EdgeColor[GROUPS[g].length];
            for (int i = 0; i < GROUPS[g].length; i++) {
                // E.g. group 2, position 3 gives id 303.
                groups[g][i] = new EdgeColor(100 * (g + 1) + i, GROUPS[g][i]);
            }
        }
    }

    public static synchronized ColorThemes getInstance() {
        if (instance == null) {
            instance = new ColorThemes();
        }
        return instance;
    }

    public void addListener(EdgeLightingListener listener) {
        listeners.addItem(listener);
    }

    public void removeListener(EdgeLightingListener listener) {
        listeners.removeItem(listener);
    }

    /**
     * The colours in use: the applied preset, else the custom list.
     */
    public int[] getColors() {
        if (AppSettings.getInstance().isUsePresetEdge()) {
            int[] colors = getColors(AppSettings.getInstance().getPresetEdgePosition());
            if (colors != null) {
                return colors;
            }
        }
        // An applied preset with an unknown id falls through to the custom list.
        List<EdgeEntity> list = getEdges();
        if (list.isEmpty()) {
            // Returns the shared preset array, not a copy.
            return GROUPS[0][0];
        }
        int[] colors = new int[list.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = list.get(i).getColor();
        }
        return colors;
    }

    /**
     * The gradient of the preset with this id, or null if there is none.
     */
    public int[] getColors(int id) {
        int group = getGroupIndex(id);
        // E.g. 205 gives group 1, position 5. An id of 705 or 0 maps to group 0, fails the check
        // and yields null.
        int position = id % 100;
        if (id / 100 == group + 1 && position < groups[group].length) {
            return groups[group][position].getColors();
        }
        return null;
    }

    public EdgeColor[] getGroupColors(int index) {
        // The index is not checked; outside 0..3 this throws.
        return groups[index];
    }

    /**
     * The group holding the preset with this id; 0 for an unknown id.
     */
    public int getGroupIndex(int id) {
        int group = id / 100 - 1;
        // Ids below 100 or from 500 up map to 0, the same result as group 0.
        return group >= 0 && group < groups.length ? group : 0;
    }

    public synchronized void setEdges(List<EdgeEntity> list) {
        // Copied, so later changes to the argument do not touch the cached colours.
        edges = new ArrayList<>(list);
        notifyColorChanged();
    }

    public void removeEntity(EdgeEntity entity) {
        List<EdgeEntity> list = EdgeRepository.getInstance().getEdges();
        // Walks backwards, so removals skip no entry. Every entry with that id goes.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == entity.getId()) {
                list.remove(i);
            }
        }
        EdgeRepository.getInstance().updateEdges(list);
        // Caches a copy and tells listeners of the new colours.
        setEdges(list);
    }

    /**
     * Tells the listeners that edge lighting was switched on or off.
     */
    public void setEnabled(boolean enabled) {
        // enabled is passed through unchanged to each listener.
        listeners.dispatchAll(item -> ((EdgeLightingListener) item).onDordaVoChanged(enabled));
    }

    /**
     * The colour source or the playing state changed: listeners get the colours and re-check
     * their visibility.
     */
    public void notifyChanged() {
        // Computed once; every listener gets the same array.
        final int[] colors = getColors();
        listeners.dispatchAll(item -> {
            ((EdgeLightingListener) item).onEdgeColorsChanged(colors);
            ((EdgeLightingListener) item).onPlayingChanged();
        });
    }

    public void notifyColorChanged() {
        final int[] colors = getColors();
        listeners.dispatchAll(item -> ((EdgeLightingListener) item).onEdgeColorsChanged(colors));
    }

    void notifyModeChanged() {
        listeners.dispatchAll(item -> ((EdgeLightingListener) item).onEdgeModeChanged());
    }

    void notifySettingsChanged() {
        listeners.dispatchAll(item -> ((EdgeLightingListener) item).onEdgeSettingsChanged());
    }

    /**
     * Drops the cached custom list; the next read loads it again.
     */
    public synchronized void release() {
        // The next getColors loads the list from EdgeRepository again.
        edges = null;
    }

    private synchronized List<EdgeEntity> getEdges() {
        if (edges == null) {
            edges = EdgeRepository.getInstance().getEdges();
        }
        return edges;
    }

    /**
     * Evenly spaced gradient stops from 0 to 1, e.g. 3 gives 0, 0.5, 1.
     */
    public static float[] getPositions(int count) {
        float[] positions = new float[count];
        for (int i = 0; i < count; i++) {
            // A count of 1 gives {0}; 0 gives an empty array; a negative count throws.
            positions[i] = count > 1 ? i / (float) (count - 1) : 0f;
        }
        return positions;
    }
}
