package ui.list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Folds inserts, removals, moves and in-place changes into onChanged, so subclasses react to any
 * change in one place and the positions are ignored.
 */
public abstract class SimpleDataObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
