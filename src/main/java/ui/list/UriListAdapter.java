/*
 * Shows a list of image Uris loaded with Glide, followed by an "add" slot while there are fewer
 * than five entries. setItems copies the given Uris into the adapter's own list and appends the
 * placeholder. Each holder then shows either the image with a remove button, or the add icon,
 * depending on whether its item is that placeholder. Clicks on the remove button and the add icon
 * go through the base holder's onClick to the adapter's ItemClickListener, and the clicked view
 * tells the two apart.
 */
package ui.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;
import app.theme.ThemeManager;
import app.util.DensityUtils;
import app.util.DrawableUtil;

import com.bumptech.glide.Glide;
import com.zenlelor.library.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class UriListAdapter extends BaseListAdapter {

    // marker item shown as the "add" slot
    public static final Uri placeholderUri = Uri.EMPTY;

    private final List uriItems = new ArrayList();

    public UriListAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public void setItems(List items) {
        // The adapter's own list is refilled each time, so the caller's list is not modified; a
        // null list counts as empty.
        uriItems.clear();
        if (items != null) {
            uriItems.addAll(items);
        }
        // The placeholder is added only below five entries: 4 Uris give 5 items with the add slot
        // last, while 5 or more Uris get no add slot.
        if (uriItems.size() < 5) {
            uriItems.add(placeholderUri);
        }
        super.setItems(uriItems);
    }

    @NonNull
    @Override
    public UriViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(StyleIds.uri_item, parent, false);
        return new UriViewHolder(this, itemView);
    }

    public static class UriViewHolder extends BaseListAdapter.BaseViewHolder {

        private final ImageView imageView;
        private final View removeButton;
        private final ImageView addIcon;

        public UriViewHolder(BaseListAdapter adapter, View itemView) {
            super(adapter, itemView);
            imageView = itemView.findViewById(StringIds.uri_image);
            removeButton = itemView.findViewById(StringIds.uri_remove);
            addIcon = itemView.findViewById(StringIds.uri_add);

            // Row taps are disabled; only the remove button and the add icon report clicks, each
            // passing itself as the view.
            itemView.setOnClickListener(null);
            removeButton.setOnClickListener(this);
            addIcon.setOnClickListener(this);

            int radius = DensityUtils.dpToPx(itemView.getContext(), 6);
            // darkMode and light come from two different ThemeManager calls. The add icon's tint
            // uses light; of the selector's two colours, the first uses light and then darkMode,
            // and the second uses darkMode alone.
            boolean darkMode = !ThemeManager.getInstance().isLightTheme();
            boolean light = ThemeManager.getInstance().getCurrentTheme().isLight();
            addIcon.setColorFilter(light ? 0x40000000 : 0x99FFFFFF, PorterDuff.Mode.SRC_IN);
            addIcon.setBackground(DrawableUtil.createRoundSelector(
                    light ? 0x0F000000 : darkMode ? 0x1A000000 : 0x1AFFFFFF,
                    darkMode ? 0x26000000 : 0x33FFFFFF, radius));
        }

        private boolean isActivityDestroyed(Context context) {
            // Only BaseActivity contexts can report being destroyed; any other context counts as
            // alive.
            if (context instanceof BaseActivity) {
                return ((BaseActivity) context).isDestroyed();
            }
            return false;
        }

        /**
         * The holder keeps no state beyond the bound Uri, so a STATE payload changes nothing.
         */
        @Override
        public void refreshView() {}

        @Override
        public void onBindItem(Object item) {
            bindUri((Uri) item);
        }

        public void bindUri(Uri uri) {
            // Compared by reference, so only the placeholderUri instance shows the add slot.
            if (uri == placeholderUri) {
                imageView.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                addIcon.setVisibility(View.VISIBLE);
            } else {
                Context context = imageView.getContext();
                // Glide rejects loads for a destroyed activity, so the load is skipped in that
                // case, although the image and remove views are still made visible.
                if (!isActivityDestroyed(context)) {
                    Glide.with(context).load(uri).into(imageView);
                }
                imageView.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);
            }
        }
    }
}
