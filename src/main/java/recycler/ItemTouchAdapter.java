package recycler;

/**
 * An adapter whose items can be moved (dragged) or dismissed (swiped) by DragSwipeHelper.
 */
public interface ItemTouchAdapter {
    /**
     * Positions are adapter positions at the time of the move.
     */
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
