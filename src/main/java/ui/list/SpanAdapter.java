/*
 * Keeps a per-position offset table for the adapter's items, built from a span value that each
 * view type reports through getSpanSize. While the adapter is attached to a RecyclerView, any data
 * change reaches the registered observer. The observer discards the calculator and builds a new
 * one that matches the layout manager: a grid calculator packs items into rows of spanCount
 * columns, and a linear one stacks them. calculate walks every position once, asks getSpanSize
 * once per view type, and lets assignOffset store each position's offset and accumulate
 * runningOffset.
 */
package ui.list;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SpanAdapter extends RecyclerView.Adapter {
    /**
     * Null while detached, or when the layout manager is neither linear nor grid.
     */
    private SpanCalculator calculator;
    private RecyclerView recyclerView;
    private final RecyclerView.AdapterDataObserver dataObserver = new SimpleDataObserver() {
        @Override
        public void onChanged() {
            refreshCalculator();
        }
    };

    private void refreshCalculator() {
        // The old calculator is dropped first, so a detached or unsupported layout is left with
        // none.
        if (calculator != null) {
            calculator = null;
        }
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it is checked first
        if (layoutManager instanceof GridLayoutManager) {
            calculator = new GridSpanCalculator(recyclerView, (GridLayoutManager) layoutManager, this);
        } else if (layoutManager instanceof LinearLayoutManager) {
            calculator = new LinearSpanCalculator(recyclerView, (LinearLayoutManager) layoutManager, this);
        } else {
            // Other layout managers get no calculator and therefore no offsets.
            return;
        }
        calculator.calculate();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Offsets follow the first RecyclerView only; a second one attached meanwhile is left out.
        if (this.recyclerView != null) {
            return;
        }
        // The observer is registered only for the first RecyclerView and is removed in
        // onDetachedFromRecyclerView for that same view.
        registerAdapterDataObserver(dataObserver);
        this.recyclerView = recyclerView;

        refreshCalculator();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Detaching any other RecyclerView leaves the observer and the tracked view in place.
        if (this.recyclerView != recyclerView) {
            return;
        }
        unregisterAdapterDataObserver(dataObserver);
        this.recyclerView = null;
    }

    protected abstract int getSpanSize(int itemViewType);

    public static abstract class SpanCalculator {

        protected final RecyclerView recyclerView;
        protected final SpanAdapter adapter;
        protected final LinearLayoutManager layoutManager;
        /**
         * offsets[i] is the span accumulated before item i. Once calculate finishes, runningOffset
         * holds the total, or 0 for an empty adapter.
         */
        protected int[] offsets;
        protected int runningOffset;

        public SpanCalculator(RecyclerView recyclerView, LinearLayoutManager layoutManager, SpanAdapter adapter) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            this.adapter = adapter;
        }

        final void calculate() {
            int length = adapter.getItemCount();
            offsets = new int[length];
            runningOffset = 0;
            int type;
            int index;
            int span;
            // caches the span size per view type
            SparseIntArray map = new SparseIntArray();
            for (int i = 0; i < length; i++) {
                type = adapter.getItemViewType(i);
                // indexOfKey returns a negative value for a type not yet seen, which triggers the
                // single getSpanSize call for that type.
                index = map.indexOfKey(type);
                if (index >= 0) {
                    span = map.valueAt(index);
                } else {
                    span = adapter.getSpanSize(type);
                    map.put(type, span);
                }
                assignOffset(i, type, length, span);
            }
        }

        protected abstract void assignOffset(int position, int type, int length, int span);
    }

    private static class LinearSpanCalculator extends SpanCalculator {

        public LinearSpanCalculator(RecyclerView recyclerView, LinearLayoutManager layoutManager, SpanAdapter adapter) {
            super(recyclerView, layoutManager, adapter);
        }

        @Override
        protected void assignOffset(int position, int type, int length, int span) {
            // Each item's offset is the sum of the spans before it: spans 3, 5 and 2 give offsets
            // 0, 3 and 8, and a total of 10.
            offsets[position] = runningOffset;
            runningOffset += span;
        }
    }

    private static class GridSpanCalculator extends SpanCalculator {

        private final int spanCount;
        private final GridLayoutManager.SpanSizeLookup spanSizeLookup;
        /**
         * usedSpan counts the columns used in the current row, and rowSpan is the largest span
         * among that row's items; both start at 0.
         */
        private int usedSpan;
        private int rowSpan;

        public GridSpanCalculator(RecyclerView recyclerView, GridLayoutManager layoutManager, SpanAdapter adapter) {
            super(recyclerView, layoutManager, adapter);
            // With no span size lookup every item counts as one column.
            this.spanCount = layoutManager.getSpanCount();
            this.spanSizeLookup = layoutManager.getSpanSizeLookup();
        }

        @Override
        public void assignOffset(int position, int type, int length, int span) {
            // count is the number of columns the item takes; span is its height contribution from
            // getSpanSize.
            int count = spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
            // When the item no longer fits in the current row it starts a new row, so the offset
            // advances by the previous row's height, its largest span, before it is stored.
            if (usedSpan + count > spanCount) {
                usedSpan = count;
                // For example, with spanCount 3 and two items of 2 columns with spans 4 and 6, the
                // second item does not fit. It starts a new row at offset 4, and rowSpan becomes
                // 6.
                runningOffset += rowSpan;
                rowSpan = span;
                offsets[position] = runningOffset;
            } else {
                usedSpan += count;
                rowSpan = Math.max(rowSpan, span);
                offsets[position] = runningOffset;
            }
            // After the last item, a row that holds anything adds its height, making
            // runningOffset the total height; e.g. spanCount 2, five one-column items, span 10
            // give offsets 0,0,10,10,20 and a total of 30.
            if (position == length - 1) {
                if (usedSpan > 0) {
                    runningOffset += rowSpan;
                }
            }
        }
    }
}
