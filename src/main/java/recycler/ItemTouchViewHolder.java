package recycler;

/**
 * A view holder told when DragSwipeHelper picks it up and when it is dropped.
 */
public interface ItemTouchViewHolder {
    /**
     * Called when a drag or swipe starts; onItemClear when it ends.
     */
    void onItemSelected();

    void onItemClear();
}
