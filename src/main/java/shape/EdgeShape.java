package shape;

/**
 * The edge-lighting shape. shapeIndex is also its kind: 0 rounded screen, 1 notch, 2 drop, 3 hole.
 * Every size is a 0..1 fraction that ShapeRenderer maps to pixels.
 */
public class EdgeShape {
    /**
     * Values of shapeIndex. ShapeStore also uses the index as the JSON key of a saved shape, so
     * renumbering a kind makes it load another kind's saved values.
     */
    public static final int TYPE_ROUND = 0;
    public static final int TYPE_NOTCH = 1;
    public static final int TYPE_DROP = 2;
    public static final int TYPE_HOLE = 3;

    /**
     * This field is package-private and has no setter. Only code in this package, such as
     * ShapeStore, sets the kind, and it stays as loaded.
     */
    int shapeIndex;
    float thickness;
    float alpha;
    float blur;
    /**
     * This is not kept per shape. ShapeStore saves one run mode for all shapes and overwrites this
     * field on every load.
     */
    int runMode;
    /** Radius of the screen's top and bottom corners. */
    float cornerTop;
    float cornerBottom;
    /** Notch or drop width, or hole diameter. */
    float cutoutWidth;
    /** Notch or drop depth. */
    float cutoutHeight;
    /** Horizontal centre of the cut-out across the width. */
    float cutoutX;
    /** Vertical place of the hole. */
    float cutoutY;

    public int getShapeIndex() {
        return shapeIndex;
    }

    /**
     * True when the other shape is of the same kind, so one renderer can draw both.
     */
    public boolean isSameType(EdgeShape other) {
        // A null other is never of the same type.
        return other != null && other.shapeIndex == shapeIndex;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public float getCornerTop() {
        return cornerTop;
    }

    public void setCornerTop(float cornerTop) {
        this.cornerTop = cornerTop;
    }

    public float getCornerBottom() {
        return cornerBottom;
    }

    public void setCornerBottom(float cornerBottom) {
        this.cornerBottom = cornerBottom;
    }

    public float getCutoutWidth() {
        return cutoutWidth;
    }

    public void setCutoutWidth(float cutoutWidth) {
        this.cutoutWidth = cutoutWidth;
    }

    public float getCutoutHeight() {
        return cutoutHeight;
    }

    public void setCutoutHeight(float cutoutHeight) {
        this.cutoutHeight = cutoutHeight;
    }

    public float getCutoutX() {
        return cutoutX;
    }

    public void setCutoutX(float cutoutX) {
        this.cutoutX = cutoutX;
    }

    public float getCutoutY() {
        return cutoutY;
    }

    public void setCutoutY(float cutoutY) {
        this.cutoutY = cutoutY;
    }
}
