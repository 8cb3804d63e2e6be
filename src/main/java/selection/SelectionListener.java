package selection;

import android.view.View;

/**
 * Told of a tapped item before it is selected; returning false keeps the old selection.
 */
public interface SelectionListener {
    /**
     * index is the view's place in bind order.
     */
    boolean onSelected(View target, int index);
}
