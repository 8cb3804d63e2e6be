/*
 * A vertical item made of a gradient-stroke frame, an icon and a label, inflated from a layout and
 * filled from XML attributes. Callers read back the item id and restyle the stroke, icon and label
 * text through the setters.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlelor.library.view.GradientStrokeLayout;

import compat.DrawableUtils;

import app.equalizer.res.SeekBarAttrs;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import app.util.ViewUtils;

public class ShapeSelectItemView extends LinearLayout {
    private final GradientStrokeLayout strokeLayout;
    private final ImageView iconView;
    private final TextView labelView;
    /**
     * Stays 0 without attributes or when the item id attribute is missing.
     */
    private int itemId;

    /**
     * Passes all five values to GradientStrokeLayout.setColors unchanged; the duration and width
     * units depend on that layout.
     */
    public void setStrokeParams(int startColor, int endColor, int strokeWidth, int duration, int cornerRadius) {
        if (strokeLayout != null) {
            strokeLayout.setColors(startColor, endColor, strokeWidth, duration, cornerRadius);

        }
    }

    public ShapeSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, StyleIds.shape_select_item_view, this);
        strokeLayout =  findViewById(StringIds.shape_stroke_layout);
        iconView =  findViewById(StringIds.shape_icon);
        labelView =  findViewById(StringIds.item_label);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, SeekBarAttrs.ShapeSelectItemView);
            // -1 means no icon attribute, so the image view keeps whatever the layout gave it.
            int iconResId = a.getResourceId(SeekBarAttrs.ShapeSelectItemView_icon, -1);
            itemId = a.getInt(SeekBarAttrs.ShapeSelectItemView_itemId, 0);
            String title = a.getString(SeekBarAttrs.ShapeSelectItemView_text);
            a.recycle();
            if (iconResId != -1) {
                iconView.setImageDrawable(DrawableUtils.getDrawable(context, iconResId));
            }
            labelView.setText(title);
        }
    }

    /**
     * Returns the item id from the attributes, not a label.
     */
    public int getLabel() {
        return itemId;
    }

    public void setIconBackground(Drawable drawable) {
        ViewUtils.setBackground(iconView, drawable);
    }

    /**
     * Applies one color to every state of the icon through a single-color ColorStateList.
     */
    public void setIconTint(int color) {
        if (iconView != null) {
            iconView.setImageTintList(ColorStateList.valueOf(color));
        }
    }

    public void setTextColor(ColorStateList color) {
        labelView.setTextColor(color);
    }
}
