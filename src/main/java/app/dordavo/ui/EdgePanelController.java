/*
 * Shows a grid of colored edge entries behind a fixed add tile, and lets the user reorder, edit,
 * add and delete them while edit mode is on. The constructor builds the RecyclerView, its grid
 * layout and a drag helper. Callers then supply a list with setEdges and switch modes with
 * setEditable. The editable flag is shared state read by the drag predicate, by every click
 * handler and by the enabled state of the delete and add views. A finished drag step lands in
 * EdgeAdapter.onItemMove, which swaps the list, renumbers sort values and saves the new order on a
 * background executor.
 */
package app.dordavo.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.CustomGridLayoutManager;

import adapter.ItemSpacingDecoration;

import recycler.DragSwipeHelper;
import recycler.ItemTouchAdapter;
import recycler.ItemTouchViewHolder;

import app.equalizer.res.LayoutIds;
import res.ViewIds;

import app.equalizer.util.EdgeNameUtils;
import app.equalizer.util.FastClickChecker;

import app.theme.ThemeManager;
import app.ui.volume.EdgeEditDialog;

import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.equalizer.util.ActivityUtils;

import com.lb.library.AppHolder;
import com.lb.library.CollectionUtils;

import data.EdgeRepository;
import app.thread.ThreadExecutors;
import lighting.ColorThemes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EdgePanelController {
    /**
     * Starts false, so nothing can be dragged or clicked until setEditable(true) is called.
     */
    private boolean editable;
    private final ActivityDordaVo activity;
    private final CustomGridLayoutManager layoutManager;
    private final RecyclerView recyclerView;
    private final EdgeAdapter adapter;
    private final View rootView;

    public EdgePanelController(@NonNull ActivityDordaVo activity) {
        this.activity = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        // A throwaway FrameLayout serves as parent only so layout params resolve; nothing is
        // attached here, and callers attach the root obtained from getView.
        rootView = inflater.inflate(LayoutIds.edge_layout_panel, new FrameLayout(activity), false);
        int spacing = DensityUtils.dpToPx(activity, 8F);
        recyclerView = rootView.findViewById(ViewIds.recycler_view);
        // Phones get 5 columns; tablets get 12 in landscape and 8 in portrait, the same values
        // updateSpanCount applies after a rotation.
        int spanCount = 5;
        if (ActivityUtils.isTablet(activity)) {
            spanCount = ActivityUtils.isLandscape(activity) ? 12 : 8;
        }
        layoutManager = new CustomGridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(spacing));
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setHasFixedSize(true);
        adapter = new EdgeAdapter(inflater);
        recyclerView.setAdapter(adapter);
        ItemTouchHelper itemTouchHelper = createItemTouchHelper();
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private ItemTouchHelper createItemTouchHelper() {
        // Dragging is allowed only in edit mode and only for positions 1 to itemCount-1, so the
        // add tile at 0 never moves; with 3 edges the count is 4 and positions 1 to 3 qualify.
        DragSwipeHelper swipeHelper = new DragSwipeHelper(position -> editable && position > 0 && position < adapter.getItemCount());
        // All four directions are enabled because tiles in a grid can move sideways as well as
        // between rows.
        swipeHelper.setDragFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        return new ItemTouchHelper(swipeHelper);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Phones keep their fixed 5 columns, so only tablets react to the orientation flag.
     */
    public void updateSpanCount(boolean landscape) {
        if (!ActivityUtils.isTablet(AppHolder.getInstance().getContext())) {
            return;
        }
        if (layoutManager != null) {
            layoutManager.setSpanCount(landscape ? 12 : 8);
        }
    }

    public void setEdges(List<EdgeEntity> edges) {
        if (adapter != null) {
            // The list is kept by reference, so the swaps made in onItemMove reorder the caller's
            // list too.
            adapter.setItems(edges);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (layoutManager != null) {
            layoutManager.setHorizontalScrollEnabled(editable);
        }
        if (adapter != null) {
            // Posts a partial rebind to every row so the rows pick up the new mode.
            adapter.refreshChecks();
        }
    }

    public class EdgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
        /**
         * The add tile always sits at adapter position 0, so the edge at adapter position p is
         * items[p-1].
         */
        private final int TYPE_HEADER = 0;
        private final int TYPE_ITEM = 1;
        private List<EdgeEntity> items;
        private final LayoutInflater inflater;

        public EdgeAdapter(@NonNull LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Reordering needs more than two edges; dragging from adapter position 2 to 3 swaps
            // list indices 1 and 2.
            if (!CollectionUtils.isEmpty(items) && items.size() > 2) {
                // adapter positions are shifted by one because of the leading add item
                Collections.swap(items, fromPosition - 1, toPosition - 1);
                // The background task gets its own list, so later swaps do not reorder it; the
                // entity objects themselves are still shared.
                final List<EdgeEntity> copy = new ArrayList<>(items);
                int position = 0;
                for (EdgeEntity entity : copy) {
                    // Sort values restart at 1 in the new list order, so three edges get 1, 2 and
                    // 3 after every move.
                    entity.setSort(++position);
                }
                // The database write and the ColorThemes update run off the UI thread, in that
                // order, once per move step.
                ThreadExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        EdgeRepository.getInstance().updateEdges(copy);
                        ColorThemes.getInstance().setEdges(copy);
                    }
                });
            }
        }

        @Override
        public void onItemDismiss(int position) {
        }

        public List<EdgeEntity> getItems() {
            return items;
        }

        public void refreshChecks() {
            // The "check" payload makes onBindViewHolder take the partial path instead of a full
            // rebind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        public void setItems(List<EdgeEntity> items) {
            this.items = items;
            // A null list is allowed; getItemCount then counts zero edges, and only the add tile
            // shows.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the add tile, so 4 edges give 5 rows.
            return 1 + (items != null ? items.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Without a payload, super falls through to the two-argument bind; with one, edge rows
            // only recompute delete visibility and the add tile only re-themes.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (holder.getItemViewType() == TYPE_ITEM) {
                    ((EdgeViewHolder) holder).updateVisibility(position - 1);
                } else if (holder.getItemViewType() == TYPE_HEADER) {
                    ThemeManager.getInstance().applyTheme(holder.itemView);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_ITEM) {
                EdgeViewHolder viewHolder = (EdgeViewHolder) holder;
                // The holder receives the edge's list index rather than the adapter position.
                viewHolder.bind(items.get(position - 1), position - 1);
            } else if (holder.getItemViewType() == TYPE_HEADER) {
                ((AddViewHolder) holder).bindAdd();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new AddViewHolder(inflater.inflate(LayoutIds.edge_item_add, parent, false));
            }
            return new EdgeViewHolder(inflater.inflate(LayoutIds.edge_item_edge, parent, false));
        }
    }

    public class EdgeViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        private EdgeEntity edge;
        private View editView;
        private ImageView deleteView;

        public EdgeViewHolder(@NonNull View itemView) {
            super(itemView);
            editView = itemView.findViewById(ViewIds.edge_id);
            deleteView = itemView.findViewById(ViewIds.edge_delete);
            editView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            // A drag can change which edge sits at which index, so all rows are refreshed to
            // recompute delete visibility.
            itemView.setAlpha(1.0f);
            adapter.refreshChecks();
        }

        @Override
        public void onItemSelected() {
            // Dims the tile while it is being dragged.
            itemView.setAlpha(0.6f);
        }

        public void bind(@NonNull EdgeEntity entity, int position) {
            ThemeManager.getInstance().applyTheme(itemView);
            this.edge = entity;
            // The enabled state is set only here, so it follows the editable value at the time of
            // the last full bind.
            deleteView.setEnabled(editable);
            editView.setBackground(DrawableUtil.createSelectorDrawable(entity.getColor(), entity.getColor()));
            // The first two edges (indexes 0 and 1) never show a delete button; with 4 edges only
            // adapter positions 3 and 4 show one.
            deleteView.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
        }

        public void updateVisibility(int position) {
            deleteView.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored outside edit mode and when FastClickChecker reports a rapid
            // repeat.
            if (editable && !FastClickChecker.isFastClick()) {
                if (v == editView) {
                    // Existing edges open the dialog with 1, while a new entity from the add tile
                    // is passed with 0.
                    EdgeEditDialog.newInstance(edge, 1).show(activity.getSupportFragmentManager(), null);
                } else if (v == deleteView) {
                    activity.showDeleteDialog(edge);
                }
            }
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView addIcon;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(ViewIds.add_click);
            // The whole tile takes the click, not just the icon.
            itemView.setOnClickListener(this);
        }

        public void bindAdd() {
            ThemeManager.getInstance().applyTheme(itemView);
            // Unlike the whole tile, which is always clickable, the icon's enabled state follows
            // edit mode.
            addIcon.setEnabled(editable);
        }

        @Override
        public void onClick(View v) {
            // Builds a red entity, names it from the current list, and hands it to the dialog
            // without adding it to items here.
            if (editable) {
                EdgeEntity entity = new EdgeEntity();
                entity.setColor(Color.RED);
                entity.setName(EdgeNameUtils.nextEdgeName(adapter.getItems()));
                EdgeEditDialog.newInstance(entity, 0).show(activity.getSupportFragmentManager(), null);
            }
        }
    }
}
