package lighting;

/**
 * A view that carries the id of the item it stands for, as groups select by it.
 */
public interface ItemIdHolder {
    int getItemId();
}
