/*
 * Drives ItemTouchHelper drags for a RecyclerView. An IntPredicate on adapter positions decides
 * which rows can be picked up and which can be drop targets. getMovementFlags grants the
 * configured drag directions, and never any swipe direction, to accepted rows. onMove forwards
 * each accepted step to the adapter as an ItemTouchAdapter and then notifies the move. A holder
 * that is an ItemTouchViewHolder is told when it is picked up and when it is released. dragFlags
 * starts at 0, which allows no drag until setDragFlags is called.
 */
package recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.IntPredicate;

/**
 * ItemTouchHelper callback for a long-press drag: only positions the predicate accepts can be
 * picked up or dropped on. Moves go to the adapter's ItemTouchAdapter.onItemMove.
 */
public class DragSwipeHelper extends ItemTouchHelper.Callback {
    private final IntPredicate canMove;
    private int dragFlags;

    public DragSwipeHelper(IntPredicate canMove) {
        this.canMove = canMove;
    }

    public void setDragFlags(int dragFlags) {
        this.dragFlags = dragFlags;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A rejected position gets 0, which means neither drag nor swipe for that row.
        return canMove.test(viewHolder.getAdapterPosition()) ? makeMovementFlags(dragFlags, 0) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Returning false leaves the dragged row in place for this step: dragging from 2 onto a
        // rejected 5 does nothing, while 2 onto an accepted 3 moves the data and then the view.
        if (!canMove.test(to) || !(recyclerView.getAdapter() instanceof ItemTouchAdapter)) {
            return false;
        }
        ((ItemTouchAdapter) recyclerView.getAdapter()).onItemMove(from, to);
        // The data moves before notifyItemMoved, so rebinding sees the new order.
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder.getBindingAdapter() instanceof ItemTouchAdapter) {
            ((ItemTouchAdapter) viewHolder.getBindingAdapter()).onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // IDLE arrives when a drag ends, so only a real pickup tells the holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Super resets the item view's drag state first, and onItemClear then lets the holder
        // restore its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
