/*
 * Keeps one-of-many selection over views that a ViewFactory finds by id, and shows the choice with
 * View.setSelected. bind creates and wires the views in id order, so a view's index is its place
 * among all ids bound so far. A tap asks the SelectionListener first and selects only if the
 * listener agrees or none is set.
 */
package selection;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Single choice over a set of views: the selected one carries the selected state, -1 means none.
 */
public class ButtonGroup {
    private final ViewFactory factory;
    private final List<View> views = new ArrayList<>();
    private SelectionListener selectionListener;
    /**
     * At -1 no view is selected, since no index in the loop of setSelectedIndex ever equals it.
     */
    private int selectedIndex = -1;

    public ButtonGroup(ViewFactory factory) {
        this.factory = factory;
    }

    public void bind(View parent, int... ids) {
        for (int id : ids) {
            View view = factory.create(parent, id);
            view.setOnClickListener(v -> onClick(v));
            views.add(view);
        }
    }

    private void onClick(View view) {
        int index = views.indexOf(view);
        if (selectionListener == null || selectionListener.onSelected(view, index)) {
            setSelectedIndex(index);
        }
    }

    public List<View> getViews() {
        return views;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * There is no range check: an index outside 0..size-1 deselects every view, yet it is still
     * stored and returned by getSelectedIndex.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setSelected(i == index);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }
}
