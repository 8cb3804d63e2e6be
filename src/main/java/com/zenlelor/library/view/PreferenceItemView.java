/*
 * Settings row inflated from a layout, with a title, optional summary and tips, and one trailing
 * widget (icon, switch or check box) picked by widgetType. With a prefKey, the constructor reads
 * its boolean from the named SharedPreferences file. applyState then writes each new state back,
 * updates the widget and picks summaryOn or summary. The row intercepts every touch, so taps reach
 * onClick, which forwards to a listener given through setOnClickListener or, with none, toggles
 * the switch or check box.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.equalizer.res.SeekBarAttrs;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import app.util.DensityUtils;

public class PreferenceItemView extends ConstraintLayout implements View.OnClickListener {

    private SharedPreferences prefs;
    private String prefKey;
    private boolean defaultValue;
    private View.OnClickListener clickListener;
    private ImageView iconView;
    private AppCompatCheckBox checkBox;
    private SwitchCompat switchView;
    private TextView summaryView;
    private TextView tipsView;
    /**
     * Summary text for the unselected state, and for the selected state when summaryOn is null.
     */
    private String summary;
    private String summaryOn;
    // 0: icon, 1: switch, 2: check box
    private int widgetType;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, StyleIds.preference_item_view, this);
        int dimen = DensityUtils.dp2px(context, 14);
        setPadding(0, dimen, 0, dimen);

        //region read attributes
        TypedArray attrs2 = getResources().obtainAttributes(attrs, SeekBarAttrs.PreferenceItemView);
        String title = attrs2.getString(SeekBarAttrs.PreferenceItemView_title);
        String prefName = attrs2.getString(SeekBarAttrs.PreferenceItemView_prefName);
        summary = attrs2.getString(SeekBarAttrs.PreferenceItemView_summary);
        summaryOn = attrs2.getString(SeekBarAttrs.PreferenceItemView_summaryOn);
        prefKey = attrs2.getString(SeekBarAttrs.PreferenceItemView_prefKey);
        defaultValue = attrs2.getBoolean(SeekBarAttrs.PreferenceItemView_defaultValue, false);
        widgetType = attrs2.getInt(SeekBarAttrs.PreferenceItemView_widgetType, 0);
        attrs2.recycle();
        //endregion

        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        iconView = findViewById(StringIds.preference_icon);
        switchView = findViewById(StringIds.preference_switch);
        checkBox = findViewById(StringIds.preference_checkbox);
        summaryView = findViewById(StringIds.preference_summary);
        tipsView = findViewById(StringIds.preference_tips);

        // Only the widget matching widgetType is shown; any other value hides all three.
        iconView.setVisibility(widgetType == 0 ? VISIBLE : GONE);
        switchView.setVisibility(widgetType == 1 ? VISIBLE : GONE);
        checkBox.setVisibility(widgetType == 2 ? VISIBLE : GONE);
        boolean isChecked = false;
        if (prefKey != null) {
            // Writes the loaded value back to the preferences, then reads the checked state from
            // the widget; type 0 leaves isChecked false.
            applyState(prefs.getBoolean(prefKey, defaultValue), false);
            if (widgetType == 1) {
                isChecked = switchView.isChecked();
            } else if (widgetType == 2) {
                isChecked = checkBox.isChecked();
            }
        } else {
            // Without a key nothing is stored and the widget starts unchecked.
            applyState(false, false);
        }

        TextView titleText = findViewById(StringIds.preference_title);
        if (title != null) {
            titleText.setText(title);
        }
        if (summaryOn == null && summary == null) {
            summaryView.setVisibility(View.GONE);
        }
        // Parsed as (isChecked && summaryOn != null) || summary != null, so an unchecked row with
        // only summaryOn set keeps its layout text.
        if (isChecked && summaryOn != null || summary != null) {
            summaryView.setText(isChecked && summaryOn != null ? summaryOn : summary);
        }

        // Passing this row registers it with View itself; see the setOnClickListener override.
        setOnClickListener(this);
    }

    private void applyState(boolean selected, boolean clicked) {
        if (prefKey != null) {
            prefs.edit().putBoolean(prefKey, selected).apply();
        }
        if (widgetType == 1) {
            switchView.setChecked(selected);
        } else if (widgetType == 2) {
            checkBox.setChecked(selected);
        }
        // Same summary choice as the constructor: summaryOn shows when selected and set.
        String text = selected && summaryOn != null ? summaryOn : summary;
        if (text != null) {
            summaryView.setText(text);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children such as the switch never get touches, so toggling goes through onClick and
        // applyState, which keeps the preference in step.
        return true;
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener callback) {
    }

    @Override
    public void setSelected(boolean selected) {
        // Routes to applyState, which also stores the value when a key is set. View's own selected
        // state is not changed because super is not called.
        applyState(selected, false);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Outside listeners are only stored, and only this row is registered with View, so onClick
        // always runs first and then forwards.
        if (listener != this) {
            clickListener = listener;
        } else {
            super.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        // A stored listener replaces the default toggle. With none, switch and check box rows flip
        // the widget's current state and store it, and icon rows do nothing.
        if (clickListener != null) {
            clickListener.onClick(v);
        } else if (widgetType == 1 || widgetType == 2) {
            applyState(!(widgetType == 1 ? switchView.isChecked() : checkBox.isChecked()), true);
        }
    }

    public void setSummeryVisible(boolean visible) {
        summaryView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Sets the text and shows the summary even if it was hidden for lacking summary attributes. A
     * later applyState can replace this text.
     */
    public void setSummery(String summery) {
        summaryView.setText(summery);
        summaryView.setVisibility(VISIBLE);
    }

    public void setSummery(int strId) {
        String content = getResources().getString(strId);
        setSummery(content);
    }

    /**
     * Shows the tips line with the given text; the int overload resolves a string resource first.
     */
    public void setTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(VISIBLE);
    }

    public void setTips(int strId) {
        String s = getResources().getString(strId);
        setTips(s);
    }

    public interface OnPreferenceChangedListener {
    }
}
