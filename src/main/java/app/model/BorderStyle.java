package app.model;

import app.equalizer.res.R;

/**
 * A border style: its id (saved as "border_style_id"), its icon in the grid, the pattern stamped
 * along the edge, and its tab. Id 1001 is the style with no pattern.
 */
public class BorderStyle {
    /**
     * Shared fallback style: id 1001, the empty-edge icon, drawable 0 for no pattern, and the
     * first tab.
     */
    private static final BorderStyle DEFAULT = new BorderStyle(1001, R.drawable.edge_style_none, 0, 0);

    private final int id;
    private final int iconRes;
    /**
     * 0 means nothing is stamped along the edge.
     */
    private final int drawableId;
    private final int tabPosition;

    public BorderStyle(int id, int iconRes, int drawableId, int tabPosition) {
        this.id = id;
        this.iconRes = iconRes;
        this.drawableId = drawableId;
        this.tabPosition = tabPosition;
    }

    public static BorderStyle getDefault() {
        return DEFAULT;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getTabPosition() {
        return tabPosition;
    }
}
