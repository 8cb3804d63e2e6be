/*
 * Supplies ARGB colours, icon and label resource ids and tinted drawables for one theme, with most
 * getters choosing between two values by the dark flag. Several getters return the stored index
 * unchanged. Together with the dark flag, the index selects one of sixteen theme drawables. Both
 * fields come from the setters or from a Parcel, where the index is written before the dark flag.
 */
package com.zenlelor.library.model.color;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import compat.DrawableUtils;
import audio.NightModeHelper;
import app.equalizer.res.DrawableIds;
import app.theme.ColorThemes;

/**
 * Holds a theme index and a light/dark flag and derives colours, icons and drawables from them.
 * Both are parcelled; only the index is compared, so the dark flag is ignored by equals and
 * hashCode.
 */
public class BaseColorTheme implements Parcelable {
    /**
     * Sixteen drawable ids looked up through ColorThemes.indexOfColor, which must return 0 to 15
     * or the array access throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] drawableIds = new int[]{
            DrawableIds.themeDrawable01,
            DrawableIds.themeDrawable02,
            DrawableIds.themeDrawable03,
            DrawableIds.themeDrawable04,
            DrawableIds.themeDrawable05,
            DrawableIds.themeDrawable06,
            DrawableIds.themeDrawable07,
            DrawableIds.themeDrawable08,
            DrawableIds.themeDrawable09,
            DrawableIds.themeDrawable10,
            DrawableIds.themeDrawable11,
            DrawableIds.themeDrawable12,
            DrawableIds.themeDrawable13,
            DrawableIds.themeDrawable14,
            DrawableIds.themeDrawable15,
            DrawableIds.themeDrawable16
    };

    /**
     * Defaults to false, so a theme made with the no-argument constructor stays light until
     * setDark is called.
     */
    private boolean dark;
    /**
     * Defaults to 0 until setIndex or the Parcel constructor assigns it.
     */
    private int index;

    public BaseColorTheme() {
    }

    public int getBackgroundColor() {
        return dark ? 0xFF0F0F0F : 0xFFFFFFFF;
    }

    public int getColorIndex() {
        return getIndex();
    }

    public int getDividerColor() {
        return 0xB3FFFFFF;
    }

    public int getLightTextColor() {
        return 0xFFFFFFFF;
    }

    public int getPrimaryTextColor() {
        return dark ? 0xFFFFFFFF : 0xFF000000;
    }

    /**
     * The index field holds the accent colour itself.
     */
    public int getAccentColor() {
        return index;
    }

    public int getItemColor() {
        return getPrimaryTextColor();
    }

    public int getDisabledColor() {
        return dark ? 0xFFB6B6B6 : 0xFF999999;
    }

    public int getHintColor() {
        return 0xFF858585;
    }

    /**
     * The choice follows the cached night-mode state from NightModeHelper rather than this theme's
     * dark flag, so a light theme can still get the night icons.
     */
    public int getIconResId(boolean active) {
        if (NightModeHelper.getInstance().isNightModeCached()) {
            return active ? DrawableIds.iconActiveNight : DrawableIds.iconInactiveNight;
        } else {
            return active ? DrawableIds.iconActive : DrawableIds.iconInactive;
        }
    }

    public int getIndex() {
        return index;
    }

    public int getLabelResId() {
        return dark ? DrawableIds.labelDark : DrawableIds.labelLight;
    }

    public int getOverlayColor() {
        return dark ? 0x26FFFFFF : 0x1A000000;
    }

    public int getPaletteIndex() {
        return getIndex();
    }

    public int getScrimColor() {
        return 0x80FFFFFF;
    }

    public int getSeparatorColor() {
        return 0xFF7D7D7D;
    }

    public Drawable getThemeDrawable(Context context) {
        // The dark flag is part of the lookup, so one index can map to different drawables for
        // light and dark.
        Drawable drawable = DrawableUtils.getDrawable(context, drawableIds[ColorThemes.indexOfColor(index, dark)]);
        if (drawable instanceof LayerDrawable) {
            Drawable firstLayer = ((LayerDrawable) drawable).getDrawable(0);
            if (firstLayer != null) {
                // mutate gives this layer its own state before tinting, so the tint does not
                // spread to other drawables loaded from the same resource; only layer 0 is tinted,
                // white when dark and black when light, and other layers keep their colours.
                firstLayer.mutate();
                firstLayer.setTint(dark ? 0xFFFFFFFF : 0xFF000000);
            }
        }
        return drawable;
    }

    /**
     * Tints in the same way as getThemeDrawable, but on one fixed decor drawable that does not
     * depend on the index.
     */
    public Drawable getDecorDrawable(Context context) {
        Drawable drawable = DrawableUtils.getDrawable(context, DrawableIds.decorDrawable);
        if (drawable instanceof LayerDrawable) {
            Drawable firstLayer = ((LayerDrawable) drawable).getDrawable(0);
            if (firstLayer != null) {
                firstLayer.mutate();
                firstLayer.setTint(dark ? 0xFFFFFFFF : 0xFF000000);
            }
        }
        return drawable;
    }

    public int getHighlightColor() {
        return 0xFF131517;
    }

    public int getIndexValue() {
        return index;
    }

    public boolean isDark() {
        return dark;
    }

    public boolean isLight() {
        return !dark;
    }

    public void setDark(boolean dark) {
        this.dark = dark;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Reads fields in the order writeToParcel writes them, index then dark; changing one order
     * without the other would swap the values.
     */
    protected BaseColorTheme(Parcel in) {
        this.index = in.readInt();
        // Any nonzero int counts as dark, which matches the 1 or 0 that is written.
        this.dark = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The getClass comparison means a subclass instance never equals a BaseColorTheme, even
        // when the index matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseColorTheme theme = (BaseColorTheme) o;
        return this.index == theme.index;
    }

    @Override
    public int hashCode() {
        // Uses only the index, consistent with equals, so two themes that differ only in dark get
        // the same hash.
        return this.index;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeInt(this.dark ? 1 : 0);
    }

    public static final Creator<BaseColorTheme> CREATOR = new Creator<BaseColorTheme>() {
        @Override
        public BaseColorTheme createFromParcel(Parcel source) {
            return new BaseColorTheme(source);
        }

        @Override
        public BaseColorTheme[] newArray(int size) {
            return new BaseColorTheme[size];
        }
    };
}
