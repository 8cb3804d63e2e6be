/*
 * A vertical item with an icon container, a label and a selection mark, inflated from a layout and
 * filled from XML attributes. It exposes an integer item id through ItemIdHolder, and the mark's
 * visibility follows the view's selected state. The setters change the icon background, label text
 * and color after creation.
 */
package com.zenlelor.library.activity.edge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.equalizer.res.SeekBarAttrs;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import app.util.DensityUtils;
import app.util.ViewUtils;

import app.theme.ThemeManager;

import compat.DrawableUtils;

import lighting.ItemIdHolder;

public class RunModeItemView extends LinearLayout implements ItemIdHolder {
    private final FrameLayout iconContainer;
    private final ImageView markView;
    private final TextView labelView;
    /**
     * Stays 0 when the view is built without attributes or when the item id attribute is missing.
     */
    private int itemId;

    public RunModeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, StyleIds.run_mode_item_view, this);

        iconContainer = findViewById(StringIds.run_mode_icon_container);
        labelView = findViewById(StringIds.item_label);
        markView = findViewById(StringIds.run_mode_mark);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, SeekBarAttrs.RunModeItemView);
            // -1 means no icon background attribute was given, so the container keeps the layout's
            // background.
            int iconResId = a.getResourceId(SeekBarAttrs.RunModeItemView_iconBackground, -1);
            itemId = a.getInt(SeekBarAttrs.RunModeItemView_itemId, 0);
            String label = a.getString(SeekBarAttrs.RunModeItemView_text);
            // Recycled right after the reads; the TypedArray must not be used after this.
            a.recycle();

            if (iconResId != -1) {
                iconContainer.setBackground(DrawableUtils.getDrawable(context, iconResId));
            }
            labelView.setText(label);
        }
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    /**
     * Returns the item id, the same value as getItemId, not a label resource.
     */
    public int getLabel() {
        return itemId;
    }

    /**
     * resId -1 builds a rectangle with 8 dp corners filled with black at alpha 0x14 (about 8%) on
     * a light theme, or white at that alpha on a dark one. Any other value is used as a background
     * resource.
     */
    public void setBg(int resId) {
        if (iconContainer != null) {
            if (resId == -1) {
                float cornerRadius = DensityUtils.dpToPx(getContext(), 8f);
                int backgroundColor = ThemeManager.getInstance().getCurrentTheme().isLight()
                        ? 0x14000000
                        : 0x14ffffff;
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(cornerRadius);
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(backgroundColor);
                ViewUtils.setBackground(iconContainer, gradientDrawable);
            } else {
                iconContainer.setBackgroundResource(resId);
            }
        }
    }

    public void setIconBackground(Drawable background) {
        iconContainer.setBackground(background);
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public void setSelected(boolean selected) {
        // The mark's visibility follows the selection through ViewUtils.setInvisible, called after
        // the base selected state is updated.
        super.setSelected(selected);
        ViewUtils.setInvisible(markView, !selected);
    }

    /**
     * Takes a string resource id, unlike the attribute path, which sets a plain string.
     */
    public void setText(int titleResId) {
        if (labelView != null) {
            labelView.setText(titleResId);
        }
    }

    public void setTextColor(int color) {
        labelView.setTextColor(color);
    }
}
