package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder of the colour swatch lists.
 */
public class BaseColorViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing to the base holder; it only passes the item view on.
     */
    public BaseColorViewHolder(View itemView) {
        super(itemView);
    }
}
