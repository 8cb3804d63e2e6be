package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Shape backgrounds built in code. In the selectors the pressed colour is laid over the normal
 * one, so a translucent pressed colour darkens or lightens the fill.
 */
public abstract class DrawableUtil {

    public static Drawable createRoundDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Radii run in pairs from the top-left corner clockwise, as in GradientDrawable.setCornerRadii.
     */
    public static Drawable createCornersDrawable(float[] radii, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // Needs eight values, e.g. {8,8,8,8,0,0,0,0} rounds only the top corners.
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createRoundSelector(int normalColor, int pressedColor, float radius) {
        Drawable normal = createRoundDrawable(radius, normalColor);
        StateListDrawable drawable = new StateListDrawable();
        // A fresh normal fill sits under the pressed colour, and the default row has its own
        // instance.
        drawable.addState(ColorUtils.STATE_PRESSED, new LayerDrawable(new Drawable[]{
                createRoundDrawable(radius, normalColor), createRoundDrawable(radius, pressedColor)}));
        // The default row goes last, otherwise it would match before pressed.
        drawable.addState(ColorUtils.STATE_DEFAULT, normal);
        return drawable;
    }

    /**
     * Square-cornered form of createRoundSelector.
     */
    public static Drawable createSelectorDrawable(int normalColor, int pressedColor) {
        return createRoundSelector(normalColor, pressedColor, 0);
    }

    /**
     * Left-to-right gradient from startColor to endColor.
     */
    public static Drawable createGradientBackground(int startColor, int endColor, float radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        // A radius of 0 keeps the corners square.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A transparent rounded outline; pressing fills it with pressedColor.
     */
    public static Drawable createOutlineBackground(float radius, int strokeWidth, int strokeColor, int pressedColor) {
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(radius);
        normal.setStroke(strokeWidth, strokeColor);
        // The pressed state repeats the stroke so the outline stays visible while filled.
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(radius);
        pressed.setStroke(strokeWidth, strokeColor);
        pressed.setColor(pressedColor);
        StateListDrawable drawable = new StateListDrawable();
        // Pressed comes first because the default row would match it too.
        drawable.addState(ColorUtils.STATE_PRESSED, pressed);
        drawable.addState(ColorUtils.STATE_DEFAULT, normal);
        return drawable;
    }
}
