/*
 * Base RecyclerView adapter that holds an untyped item list, binds each position by passing its
 * item to a BaseViewHolder, and forwards item clicks to an optional ItemClickListener. setItems
 * replaces the list reference and calls notifyDataSetChanged, which also drives the span offset
 * recalculation in SpanAdapter, and then calls the onDataChanged hook. A holder's full bind runs
 * onBindItem and then refreshView. A bind whose payloads include STATE runs only refreshView, so
 * state can be redrawn without rebinding content.
 */
package ui.list;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtils;

import java.util.List;

import listener.ItemClickListener;

public abstract class BaseListAdapter extends SpanAdapter {

    protected List items;
    protected ItemClickListener itemClickListener;

    protected final LayoutInflater inflater;
    private final Point emptySize;

    public BaseListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        emptySize = new Point(-1, -1);
    }

    @Override
    protected int getSpanSize(int itemViewType) {
        // Every view type reports a span of 0, so the offsets SpanAdapter computes stay 0 for
        // subclasses that do not override this.
        return 0;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    public void bindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void bindViewHolderWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List payloads) {
        // A STATE payload skips onBindItem. Other payloads fall through to RecyclerView.Adapter's
        // default, which ends in the two-argument onBindViewHolder and a full bind.
        if (payloads.contains(BaseViewHolder.STATE)) {
            holder.refreshView();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    protected void onItemClick(Object item, View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, view, position);
        }
    }

    protected void onDataChanged() {
    }

    public void setItems(List items) {
        // The caller's list is kept by reference, not copied.
        this.items = items;
        notifyDataSetChanged();
        onDataChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindViewHolderWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // payload that only refreshes the view state
        public final static String STATE = "state";

        private final BaseListAdapter adapter;
        public Object item;

        public BaseViewHolder(BaseListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the item before onBindItem and refreshView run, so both of them, and later
         * clicks, see it.
         */
        public final void bind(Object item) {
            this.item = item;
            onBindItem(item);
            refreshView();
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, not stored at bind time.
            adapter.onItemClick(item, v, getAdapterPosition());
        }

        public abstract void refreshView();

        public abstract void onBindItem(Object item);
    }
}
