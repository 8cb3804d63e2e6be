/*
 * Lists border styles in a RecyclerView and keeps the chosen style id in AppSettings under
 * border_style_id. Each row reads the stored id when bound to mark itself as selected. A click
 * therefore stores the new id, rebinds every row with notifyDataSetChanged, and then reports the
 * style to the listener. Item ids are positions, which stay stable because the array reference
 * never changes.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.view.GradientStrokeLayout;

import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;
import app.theme.ThemeManager;
import app.util.ViewUtils;

import app.equalizer.util.AppSettings;

import app.model.BorderStyle;

public class BorderStyleAdapter extends RecyclerView.Adapter {
    private OnStyleSelectListener listener;
    private final LayoutInflater inflater;
    private final BorderStyle[] styles;

    public BorderStyleAdapter(LayoutInflater inflater, BorderStyle[] borderStyles) {
        this.inflater = inflater;
        styles = borderStyles;
        setHasStableIds(true);
    }

    public BorderStyle getStyle(int position) {
        return styles[position];
    }

    /**
     * Styles are matched by id rather than by reference. A null style or an id not in the array
     * gives 0, so the first row is the fallback.
     */
    public int indexOfStyle(BorderStyle style) {
        if (style != null) {
            for (int i = 0; i < styles.length; i++) {
                if (styles[i].getId() == style.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return styles != null ? styles.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void selectDefaultStyle() {
        if (getItemCount() > 0) {
            // Stores 1001, the same fallback id that bind compares against when nothing is stored,
            // and reports BorderStyle.getDefault(). Nothing happens when the list is empty.
            AppSettings.getInstance().putInt("border_style_id", 1001);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onStyleSelected(BorderStyle.getDefault());
            }
        }
    }

    public void setOnStyleSelectListener(OnStyleSelectListener onStyleSelectListener) {
        listener = onStyleSelectListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeManager.getInstance().applyTheme(holder.itemView);
        ((StyleViewHolder) holder).bind(styles[position], position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(StyleIds.borderStyleItem, parent, false);
        return new StyleViewHolder(view);
    }

    private class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GradientStrokeLayout border;
        private final ImageView icon;
        private BorderStyle style;

        public StyleViewHolder(View view) {
            super(view);
            border = view.findViewById(StringIds.borderView);
            icon = view.findViewById(StringIds.iconView);
            itemView.setOnClickListener(this);
        }

        public void bind(BorderStyle borderStyle, int position) {
            style = borderStyle;
            icon.setImageResource(borderStyle.getIconRes());
            if (border != null) {
                // A missing border view just skips the selected state. The stored id falls back to
                // 1001 when unset.
                border.setSelected(borderStyle.getId() == AppSettings.getInstance().getInt("border_style_id", 1001));
            }
            ViewUtils.applyViewStyle(itemView, AppSettings.getInstance().isLightingEnabled());
        }

        @Override
        public void onClick(View view) {
            // Saving before notifyDataSetChanged lets the rebind see the new id, which moves the
            // selection mark to this row.
            AppSettings.getInstance().putInt("border_style_id", style.getId());
            BorderStyleAdapter.this.notifyDataSetChanged();
            if (BorderStyleAdapter.this.listener != null) {
                BorderStyleAdapter.this.listener.onStyleSelected(style);
            }
        }
    }

    public interface OnStyleSelectListener {
        void onStyleSelected(BorderStyle borderStyle);
    }
}
