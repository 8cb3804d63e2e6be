/*
 * Holds static lookup tables for the edge-lighting screen. There are three tabs of border styles
 * in one flat STYLES array, with TAB_START_POSITIONS marking where each tab begins, plus six run
 * modes. getStyles, getTabStartPositions and getRunModes hand out the shared arrays and list
 * themselves rather than copies.
 */
package data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.equalizer.res.R;
import app.model.BorderStyle;
import app.model.RunModeItem;

/**
 * The fixed tables of the edge-lighting screen: border styles by tab, and run modes.
 */
public class EqualizerData {
    /**
     * The tab order must match TAB_START_POSITIONS. Tab i covers STYLES from its start up to the
     * next tab's start, or to the end for the last tab; for example, the shapes tab covers indices
     * 4 to 6, ids 1005 to 1007.
     */
    private static final int[] TAB_NAMES = {R.string.edge_tab_basic, R.string.edge_tab_shapes, R.string.edge_tab_symbols};
    /** Index in STYLES of each tab's first style. */
    private static final int[] TAB_START_POSITIONS = {0, 4, 7};
    /**
     * For ids 1002 to 1010, the last constructor argument equals the index of the tab their
     * position falls in: 0, 1 or 2.
     */
    private static final BorderStyle[] STYLES = {
            BorderStyle.getDefault(),
            new BorderStyle(1002, R.drawable.edge_style_dot, R.drawable.edge_style_dot, 0),
            new BorderStyle(1003, R.drawable.edge_style_ring, R.drawable.edge_style_ring, 0),
            new BorderStyle(1004, R.drawable.edge_style_dash, R.drawable.edge_style_dash, 0),
            new BorderStyle(1005, R.drawable.edge_style_star, R.drawable.edge_style_star, 1),
            new BorderStyle(1006, R.drawable.edge_style_heart, R.drawable.edge_style_heart, 1),
            new BorderStyle(1007, R.drawable.edge_style_diamond, R.drawable.edge_style_diamond, 1),
            new BorderStyle(1008, R.drawable.edge_style_triangle, R.drawable.edge_style_triangle, 2),
            new BorderStyle(1009, R.drawable.edge_style_square, R.drawable.edge_style_square, 2),
            new BorderStyle(1010, R.drawable.edge_style_plus, R.drawable.edge_style_plus, 2)};
    /**
     * Ids 0 to 5 equal the list positions. Arrays.asList gives a fixed-size list, so add and
     * remove throw.
     */
    private static final List<RunModeItem> RUN_MODES = Arrays.asList(
            new RunModeItem(0, R.string.run_mode_static, -1),
            new RunModeItem(1, R.string.run_mode_grow, -1),
            new RunModeItem(2, R.string.run_mode_chase, -1),
            new RunModeItem(3, R.string.run_mode_split, -1),
            new RunModeItem(4, R.string.run_mode_twin, -1),
            new RunModeItem(5, R.string.run_mode_sweep, -1));

    public static BorderStyle[] getStyles() {
        return STYLES;
    }

    /**
     * The style with this id, or null.
     */
    public static BorderStyle getStyle(int id) {
        // Linear scan over the ten styles. An id not in the table returns null, which callers must
        // check.
        for (BorderStyle style : STYLES) {
            if (style.getId() == id) {
                return style;
            }
        }
        return null;
    }

    public static List<String> getTabNames(Context context) {
        List<String> names = new ArrayList<>();
        // Strings are resolved from the given context on every call, so they follow its current
        // locale.
        for (int name : TAB_NAMES) {
            names.add(context.getString(name));
        }
        return names;
    }

    public static int[] getTabStartPositions() {
        return TAB_START_POSITIONS;
    }

    public static List<RunModeItem> getRunModes() {
        return RUN_MODES;
    }
}
