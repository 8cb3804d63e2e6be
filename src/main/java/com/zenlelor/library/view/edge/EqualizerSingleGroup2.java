/*
 * Turns the clickable descendants of a constraint layout into a one-of-many choice. After
 * inflation it gathers the candidate views into an ordered list, and a click or setSelectIndex
 * marks the item at one index as selected and clears the others. Indices follow the depth-first
 * child order in which the items were gathered, and enabling or disabling the group passes the
 * same state to every gathered item.
 */
package com.zenlelor.library.view.edge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public class EqualizerSingleGroup2 extends ConstraintLayout implements View.OnClickListener {
    /**
     * -1 means nothing is selected; an out-of-range index given to setSelectIndex clears every
     * item but is still stored.
     */
    private int selectedIndex = -1;
    private final List<View> items = new ArrayList<>();

    public interface OnSingleSelectListener {
    }

    public EqualizerSingleGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectIndex(int index) {
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
            for (int i = 0; i < this.items.size(); i++) {
                this.items.get(i).setSelected(index == i);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Items are gathered only here, so views added later are not part of the group, and a
        // setSelectIndex call made before inflation stores its index without marking any view.
        this.items.clear();
        collectItems(this);
    }

    // Views tagged "SelectItem" and plain TextViews become selectable items; other groups are searched recursively.
    private void collectItems(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A tagged view is taken as a whole even when it is a ViewGroup, so its own children
            // are not searched.
            if (!"SelectItem".equals(child.getTag())) {
                if (child instanceof ViewGroup) {
                    collectItems((ViewGroup) child);
                    continue;
                }
                if (!(child instanceof TextView)) {
                    continue;
                }
            }
            child.setOnClickListener(this);
            this.items.add(child);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the item that is already selected changes nothing, so tapping it again cannot
        // clear the selection.
        if (!v.isSelected()) {
            int index = indexOf(v);
            for (int i = 0; i < this.items.size(); i++) {
                this.items.get(i).setSelected(i == index);
            }
            this.selectedIndex = index;
        }
    }

    private int indexOf(View view) {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
    }
}
