/*
 * A data holder for one tool entry: resource ids for its title, icon and optional description,
 * display flags, optional child type ids, and a count and selection state that can change after
 * construction. Every constructor passes its values to the eight-argument constructor, which fills
 * in 0, false or null for whatever the shorter forms leave out. Only count and selected have
 * setters, so the visible, checkable and expandable flags stay as they were built.
 */
package app.tools;

public class ToolItem {

    private final int typeId;
    private final int titleRes;
    private final int iconRes;
    private final int descRes;
    private final int[] childIds;
    private final int[] extras;

    private int count;

    private boolean visible;
    private boolean selected;
    private boolean checkable;
    private boolean expandable;

    public ToolItem(int typeId, int titleRes, int iconRes) {
        // Description 0, all three flags false, no children.
        this(typeId, titleRes, iconRes, 0, false, false, false, null);
    }

    public ToolItem(int typeId, int titleRes, int iconRes, int[] childIds) {
        this(typeId, titleRes, iconRes, 0, false, false, false, childIds);
    }

    public ToolItem(int typeId, int titleRes, int iconRes, boolean visible, boolean checkable) {
        // Chains through the seven-argument form, so descRes is 0, expandable is false and
        // childIds ends up null.
        this(typeId, titleRes, iconRes, 0, visible, checkable, false);
    }

    public ToolItem(int typeId, int titleRes, int iconRes, int descRes, boolean visible,
                    boolean checkable, boolean expandable) {
        // childIds is null here, so getChildIds returns null rather than an empty array.
        this(typeId, titleRes, iconRes, descRes, visible, checkable, expandable, null);
    }

    public int[] getChildIds() {
        // Returns the stored array reference, so changes a caller makes to it show up in this
        // item.
        return this.childIds;
    }

    public int getDescRes() {
        return this.descRes;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getCount() {
        return this.count;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    public boolean isCheckable() {
        return this.checkable;
    }

    public boolean isExpandable() {
        return this.expandable;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ToolItem(int typeId, int titleRes, int iconRes, int descRes, boolean visible,
                    boolean checkable, boolean expandable, int[] childIds) {
        // count starts at 0 and changes only through setCount.
        this.count = 0;
        this.typeId = typeId;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.descRes = descRes;
        this.visible = visible;
        this.checkable = checkable;
        this.expandable = expandable;
        // The array is stored as given, and the caller keeps a reference to the same array.
        this.childIds = childIds;
        this.extras = null;
    }
}
