/*
 * A row that pairs a seek bar with a value label and an optional checkbox row. Progress is turned
 * into a fraction of the bar's maximum, then into an integer between startValue and endValue for
 * display. Seek events go to one listener: tracking start and stop always, fraction changes only
 * when made by the user. The checkbox state lives in checkIcon's selected flag. Clicking the row
 * or calling setCheckBox updates the icon and text and notifies the listener.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import com.zenlelor.library.view.HorizontalSeekBar2;

import compat.DrawableUtils;

import app.equalizer.res.EqualizerIds;
import app.equalizer.res.SeekBarAttrs;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import app.util.ViewUtils;

public class ShapeTuneItemView extends ConstraintLayout implements HorizontalSeekBar2.SeekBarChangeListener, View.OnClickListener {

    /**
     * Callers receive the view itself, so one listener can serve several rows.
     */
    public interface OnSeekPercentChangedListener {

        void onTrackingChanged(View view, boolean isTouch);

        void onPercentChanged(View view, float progress);

        void onCheckChanged(ImageView checkIcon, boolean isChecked);
    }


    private final ImageView iconView;
    private final HorizontalSeekBar2 seekBar;
    private final TextView valueView;
    private final LinearLayout checkRow;
    private final ImageView checkIcon;
    private final TextView checkLabelView;

    /**
     * The display range comes from attributes and defaults to 0 to 10. Without attributes both
     * bounds stay 0, so the value always reads 0.
     */
    private int startValue;
    private int endValue;
    private OnSeekPercentChangedListener seekListener;

    public ShapeTuneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, StyleIds.shape_tune_item_view, this);
        iconView = findViewById(StringIds.tune_icon);
        TextView titleView = findViewById(StringIds.tune_title);
        seekBar = findViewById(StringIds.tune_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        valueView = findViewById(StringIds.tune_value);
        checkRow = findViewById(StringIds.tune_check_layout);
        checkRow.setOnClickListener(this);
        checkIcon = findViewById(StringIds.tune_check_icon);
        checkLabelView = findViewById(StringIds.tune_check_text);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, SeekBarAttrs.ShapeTuneItemView);
            int iconResId = a.getResourceId(SeekBarAttrs.ShapeTuneItemView_icon, -1);
            String title = a.getString(SeekBarAttrs.ShapeTuneItemView_title);
            startValue = a.getInt(SeekBarAttrs.ShapeTuneItemView_minValue, 0);
            endValue = a.getInt(SeekBarAttrs.ShapeTuneItemView_maxValue, 10);
            boolean hasCheckBox = a.getBoolean(SeekBarAttrs.ShapeTuneItemView_checkBox, false);
            a.recycle();
            if (iconResId != -1) {
                iconView.setImageDrawable(DrawableUtils.getDrawable(context, iconResId));
            }
            titleView.setText(title);
            // INVISIBLE instead of GONE keeps the checkbox row's space, so rows line up whether or
            // not they have one.
            checkRow.setVisibility(hasCheckBox ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onStopTracking(HorizontalSeekBar2 seekBar) {
        if (seekListener != null) {
            seekListener.onTrackingChanged(this, false);
        }
    }

    @Override
    public void onStartTracking(HorizontalSeekBar2 seekBar) {
        if (seekListener != null) {
            seekListener.onTrackingChanged(this, true);
        }
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar2 seekBar, int progress, boolean fromUser) {
        // The value text is refreshed on every change, user or not. For example, progress 25 of
        // max 100 gives 0.25; with the range 0 to 10 that is 2.5, which rounds to 3.
        float percent = (float) progress / seekBar.getMax();
        valueView.setText(String.valueOf(lerp(startValue, endValue, percent)));
        if (fromUser && seekListener != null) {
            seekListener.onPercentChanged(this, percent);
        }

    }

    /**
     * Rounds start + (end - start) * t to the nearest int. For example, start 2, end 8 and t 0.5
     * give 5; t outside 0..1 goes past the ends.
     */
    public static int lerp(int start, int end, float t) {
        return Math.round(start + (end - start) * t);
    }

    /**
     * Notifies the listener even when the state is unchanged or set from code.
     */
    private void setCheckedState(boolean checked) {
        checkIcon.setSelected(checked);
        checkLabelView.setText(checked ? EqualizerIds.checkbox_on : EqualizerIds.checkbox_off);
        if (seekListener != null) {
            seekListener.onCheckChanged(checkIcon, checked);
        }
    }

    public int getSeekBarMaxProgress() {
        return seekBar.getMax();
    }

    @Override
    public void onClick(View v) {
        if (v == checkRow) {
            // The new state is the opposite of the icon's current selected flag.
            setCheckedState(!checkIcon.isSelected());
        }
    }

    public void setCheckBox(boolean checked) {
        setCheckedState(checked);
    }

    public void setIconBackground(Drawable drawable) {
        ViewUtils.setBackground(iconView, drawable);
    }

    public void setIconTint(int color) {
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color));
    }

    public void setOnSeekPercentChangedListener(OnSeekPercentChangedListener listener) {
        this.seekListener = listener;
    }

    /**
     * Truncates toward zero. For example, max 100 and 0.257 give progress 25; whether the value
     * text and listener react depends on the seek bar's own callback.
     */
    public void setProgress(float percent) {
        seekBar.setProgress((int) (seekBar.getMax() * percent));
    }

    /**
     * Same percent-to-progress truncation as setProgress, handed to the seek bar's animated
     * setter.
     */
    public void setProgressAnimation(float percent) {
        seekBar.setProgressAnimation((int) (seekBar.getMax() * percent));
    }
}
