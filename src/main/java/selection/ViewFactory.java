package selection;

import android.view.View;

/**
 * Supplies the view of a group item: the one with the given id inside the parent.
 */
public interface ViewFactory {
    /**
     * Called once per id by ButtonGroup.bind, in id order.
     */
    View create(View parent, int id);
}
