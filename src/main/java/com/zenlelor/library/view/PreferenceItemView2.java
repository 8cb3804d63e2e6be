/*
 * Builds a settings row from layout attributes, and an integer type decides its trailing widget: 0
 * shows an indicator, 1 a switch, 2 a checkbox and 5 an image. For types 1 and 2 the row's boolean
 * state is kept in a PreferenceStore under the configured key. The constructor loads that state,
 * and each click flips the widget and writes the new value back through updateState, which also
 * swaps the summary between its on and off texts. A click listener supplied by the caller replaces
 * this toggling, and the row captures all touches itself, so the child widgets never receive
 * touches directly.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import prefs.PreferenceStore;

import app.equalizer.res.DrawableIds;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;
import app.equalizer.res.SeekBarAttrs;

public class PreferenceItemView2 extends ConstraintLayout implements View.OnClickListener {
    private String key;
    private PreferenceStore settings;
    private boolean defaultChecked;
    /**
     * Only values 1 and 2 have a widget that holds a checked state; clicking a row of any other
     * type does nothing unless a listener is set.
     */
    private int type;
    private String summeryOff;
    private String summeryOn;
    private int iconRes;
    private AppCompatImageView icon;
    private ImageView imageView, indicatorView;
    private SwitchCompat switchView;
    private AppCompatCheckBox checkBox;
    private TextView summeryView, tipsView;
    /**
     * Only a recorded value: setImageCompat stores it along with the image, while setImageId
     * stores it without changing the image.
     */
    private int imageId;
    /**
     * When non-null, clicks are passed here instead of toggling the widget.
     */
    private OnClickListener clickListener;

    public PreferenceItemView2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, StyleIds.preferenceItem, this);
        final Resources resources = getResources();
        TypedArray typedArray = resources.obtainAttributes(attributeSet, SeekBarAttrs.PreferenceItemView);
        String title = typedArray.getString(SeekBarAttrs.title);
        String storeName = typedArray.getString(SeekBarAttrs.storeName);
        this.summeryOff = typedArray.getString(SeekBarAttrs.summeryOff);
        this.summeryOn = typedArray.getString(SeekBarAttrs.summeryOn);
        this.key = typedArray.getString(SeekBarAttrs.key);
        this.defaultChecked = typedArray.getBoolean(SeekBarAttrs.defaultChecked, false);
        this.type = typedArray.getInt(SeekBarAttrs.type, 0);
        this.iconRes = typedArray.getResourceId(SeekBarAttrs.iconRes, DrawableIds.defaultIcon);
        // Every value is copied into fields or locals before recycle, since the TypedArray must
        // not be read after it is recycled.
        typedArray.recycle();
        settings = new PreferenceStore(storeName);
        icon = findViewById(StringIds.iconId);
        icon.setImageResource(iconRes);
        imageView = findViewById(StringIds.imageViewId);
        indicatorView = findViewById(StringIds.indicatorId);
        switchView = findViewById(StringIds.switchId);
        checkBox = findViewById(StringIds.checkBoxId);
        summeryView = findViewById(StringIds.summeryId);
        tipsView = findViewById(StringIds.tipsId);

        // Exactly one trailing widget is shown for types 0, 1, 2 and 5; any other type shows none
        // of them.
        indicatorView.setVisibility(type == 0 ? VISIBLE : GONE);
        switchView.setVisibility(type == 1 ? VISIBLE : GONE);
        checkBox.setVisibility(type == 2 ? VISIBLE : GONE);
        if (type == 5) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }

        // Stays false for types without a toggle, so the summary chosen below falls back to
        // summeryOff.
        boolean checked = false;
        if (key != null) {
            // Loading goes through updateState, so the value just read is written back under the
            // same key, and the widget and summary are set from it.
            updateState(settings.getBoolean(key, defaultChecked), false);
            if (type == 1) {
                checked = switchView.isChecked();
            } else if (type == 2) {
                checked = checkBox.isChecked();
            }
        } else {
            // Without a key nothing is read or stored, and the row starts unchecked.
            updateState(false, false);
        }
        TextView titleView = findViewById(StringIds.titleId);
        if (title != null) {
            titleView.setText(title);
        }
        // The summary is hidden only when neither text is configured; setSummery makes it visible
        // again.
        if (summeryOn == null && summeryOff == null) {
            summeryView.setVisibility(GONE);
        }
        // Repeats the choice made in updateState: if checked is true and summeryOn is "On", "On"
        // is shown; otherwise summeryOff is used, and if that is null the text already there
        // stays.
        String summery = checked && summeryOn != null ? summeryOn : summeryOff;
        if (summery != null) {
            summeryView.setText(summery);
        }
        // Passing this goes to super (see setOnClickListener), so the row's own onClick becomes
        // the real View listener.
        setOnClickListener(this);
    }

    public int getImageId() {
        return imageId;
    }

    public TextView getTipsView() {
        return tipsView;
    }

    @Override
    public void onClick(View view) {
        // A listener set through setOnClickListener takes over completely, and the row then
        // neither toggles nor stores anything.
        if (clickListener != null) {
            clickListener.onClick(view);
        } else {
            if (type == 1) {
                updateState(!switchView.isChecked(), true);
            } else if (type == 2) {
                updateState(!checkBox.isChecked(), true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning true sends every touch sequence to this row instead of its children, so
        // touching the switch or checkbox cannot toggle it directly; toggling happens only through
        // onClick.
        return true;
    }

    public void setImageBackground(int color) {
        if (imageView != null) {
            imageView.setBackgroundColor(color);
        }
    }

    public void setImageCompat(int resId) {
        this.imageId = resId;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    /**
     * Only the row itself is ever registered with View. Any other listener, null included, is
     * stored in clickListener, so setOnClickListener(null) brings back the default toggle.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        if (onClickListener != this) {
            clickListener = onClickListener;
        } else {
            super.setOnClickListener(onClickListener);
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener onPreferenceChangedListener) {

    }

    public void setSummery(int resId) {
        setSummery(getResources().getString(resId));
    }

    public void setTips(int resId) {
        setTips(getResources().getString(resId));
    }

    /**
     * Overrides View.setSelected without calling super: the flag becomes the toggle state and is
     * written to the store when a key is set.
     */
    public void setSelected(boolean selected) {
        updateState(selected, false);
    }

    /**
     * Forces the summary visible even if it was hidden for having no texts; a later updateState
     * replaces this text whenever the on or off text it picks is non-null.
     */
    public void setSummery(String text) {
        summeryView.setText(text);
        summeryView.setVisibility(VISIBLE);
    }

    public void setSummeryVisible(boolean visible) {
        summeryView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTips(String text) {
        tipsView.setText(text);
        tipsView.setVisibility(VISIBLE);
    }

    /**
     * The single place where state changes: it stores first (only when there is a key), then sets
     * the widget for types 1 and 2, then the summary.
     */
    private void updateState(boolean checked, boolean notify) {
        if (key != null) {
            settings.putBoolean(key, checked);
        }
        if (type == 1) {
            switchView.setChecked(checked);
        } else if (type == 2) {
            checkBox.setChecked(checked);
        }
        String summery = checked && summeryOn != null ? summeryOn : summeryOff;
        if (summery != null) {
            summeryView.setText(summery);
        }
    }

    /**
     * Reads the widget, not the store, and returns false for every type other than 1 and 2.
     */
    public boolean isToggleChecked() {
        if (type == 1) {
            return switchView.isChecked();
        } else if (type == 2) {
            return checkBox.isChecked();
        }
        return false;
    }

    public interface OnPreferenceChangedListener {
    }
}
