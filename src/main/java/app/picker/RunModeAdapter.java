/*
 * Lists run modes in a RecyclerView, asking a callback which mode is selected and telling it when
 * the user picks another. A full bind sets the text, background and style, then the selection
 * mark. refreshSelection notifies every row with the "check" payload so that only the mark is
 * updated.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.edge.RunModeItemView;

import app.equalizer.util.AppSettings;

import app.equalizer.res.StyleIds;
import app.theme.ThemeManager;
import app.util.ViewUtils;

import java.util.List;

import app.model.RunModeItem;

public class RunModeAdapter extends RecyclerView.Adapter {
    private final RunModeCallback callback;
    private final LayoutInflater inflater;
    private List items;

    public RunModeAdapter(LayoutInflater inflater, List items, RunModeCallback callback) {
        this.inflater = inflater;
        this.callback = callback;
        this.items = items;
    }

    public void refreshSelection() {
        // The payload sends each row through bindPartial's light path instead of a full rebind.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public RunModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RunModeViewHolder(inflater.inflate(StyleIds.runModeItem, parent, false));
    }

    public void bindItem(RunModeViewHolder holder, int position) {
        ThemeManager.getInstance().applyTheme(holder.view);
        holder.bind((RunModeItem) items.get(position));
    }

    public void bindPartial(RunModeViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full bind. The base class then calls the two-argument
            // onBindViewHolder, which leads to bindItem.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshSelection();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RunModeViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartial((RunModeViewHolder) holder, position, payloads);
    }

    public class RunModeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RunModeItem data;
        private RunModeItemView view;

        public RunModeViewHolder(View view) {
            super(view);
            // The inflated layout root must be a RunModeItemView, or this cast fails.
            this.view = (RunModeItemView) view;
            this.view.setOnClickListener(this);
        }

        public void bind(RunModeItem runModeItem) {
            data = runModeItem;
            view.setText(runModeItem.getText());
            view.setBg(runModeItem.getBackground());
            ViewUtils.applyViewStyle(view, AppSettings.getInstance().isLightingEnabled());
            refreshSelection();
        }

        public void refreshSelection() {
            if (callback != null) {
                // Without a callback, the selection state is left as it was.
                view.setSelected(data.getMode() == callback.getSelectedMode());
            }
        }

        @Override
        public void onClick(View clickedView) {
            // Clicking the mode that is already selected does nothing. Otherwise the callback
            // records the new mode and every row refreshes its mark, since the previous selection
            // may be in any row.
            if (callback != null && callback.getSelectedMode() != data.getMode()) {
                callback.onModeSelected(data.getMode());
                RunModeAdapter.this.refreshSelection();
            }
        }
    }

    public interface RunModeCallback {
        void onModeSelected(int mode);
        int getSelectedMode();
    }
}
