/*
 * Builds colour and drawable state lists from shared state sets. Each list puts the specific
 * states first and ends with the empty default row. The order of the rows decides which colour or
 * drawable a view that is in several states at once will show.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * State sets and the colour / drawable state lists built from them. In each list the first
 * matching row wins, so the empty STATE_DEFAULT row always comes last.
 */
public abstract class ColorUtils {

    /**
     * Has no required states, so it matches any view state and acts as the fallback.
     */
    public static final int[] STATE_DEFAULT = new int[0];
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    /**
     * A negative attribute means the state must be absent, so this row matches a view that is not
     * enabled.
     */
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};

    public static ColorStateList createEnableColors(int normalColor, int disabledColor) {
        // A disabled view gets disabledColor; an enabled view fails that row and falls to
        // normalColor.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT},
                new int[]{disabledColor, normalColor});
    }

    public static ColorStateList createSelectColors(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT},
                new int[]{selectedColor, normalColor});
    }

    public static ColorStateList createPressColors(int normalColor, int pressedColor) {
        // A pressed view gets pressedColor; every other state falls through to normalColor.
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_DEFAULT},
                new int[]{pressedColor, normalColor});
    }

    /**
     * Disabled wins over checked.
     */
    public static ColorStateList createCheckColors(int normalColor, int checkedColor, int disabledColor) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_CHECKED, STATE_DEFAULT},
                new int[]{disabledColor, checkedColor, normalColor});
    }

    /**
     * Selected wins over disabled.
     */
    public static ColorStateList createIconColors(int normalColor, int selectedColor, int disabledColor) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DISABLED, STATE_DEFAULT},
                new int[]{selectedColor, disabledColor, normalColor});
    }

    /**
     * A null disabled drawable leaves the disabled state to the other rows.
     */
    public static Drawable createSelectDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // Rows are matched in the order they are added, so a view that is both selected and
        // disabled shows the selected drawable.
        drawable.addState(STATE_SELECTED, selected);
        if (disabled != null) {
            drawable.addState(STATE_DISABLED, disabled);
        }
        // Added last so it catches every state that no earlier row matched.
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    public static Drawable createEnabledDrawable(Drawable enabled, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // Added before the default row; if the default came first it would match every state and
        // hide the disabled drawable.
        drawable.addState(STATE_DISABLED, disabled);
        drawable.addState(STATE_DEFAULT, enabled);
        return drawable;
    }
}
