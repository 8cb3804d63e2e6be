package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box whose listeners are told whether a change came from the user.
 */
public class SelectBox extends AppCompatCheckBox {

    /**
     * fromUser tells a tap apart from a change made in code.
     */
    public interface OnSelectionChangeListener {
        void onCheckedChanged(SelectBox box, boolean fromUser, boolean checked);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
