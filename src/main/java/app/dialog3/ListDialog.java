/*
 * Builds a list dialog from a ListParams bag: createView inflates the resolved layout and fills in
 * the title, list and buttons, each only when its fields are set. ListAdapter turns a list of
 * strings into rows, using ViewHolder to cache each row's views and styling a row only when it is
 * first inflated. The list height is either given or measured from the first row and capped at a
 * share of the screen. Button clicks go to the caller's listeners, or dismiss the dialog when no
 * listener is set. The adapter and the dialog read the same params object, so later edits to it
 * show up on the next row bind.
 */
package app.dialog3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import java.util.List;

import app.util.ViewIds;
import app.equalizer.res.LayoutIds;
import app.util.ColorUtils;
import app.util.DrawableUtil;
import app.util.DensityUtils;
import app.util.ScreenUtils;
import app.equalizer.util.ActivityUtils;
import app.util.ViewUtils;

public class ListDialog extends BaseDialog {

    /**
     * Caches the three row views found by id, so a recycled row is rebound without new lookups.
     * The item layout must contain a text view with ViewIds.text, because setSingleLine is called
     * on it right away.
     */
    public static class ViewHolder {
        private final View rootView;

        private final ImageView iconView;

        private final ImageView secondIconView;

        private final TextView textView;

        private final ListParams params;

        public ViewHolder(View rootView, ListParams params) {
            this.params = params;
            this.rootView = rootView;
            iconView = rootView.findViewById(ViewIds.icon);
            secondIconView = rootView.findViewById(ViewIds.secondIcon);
            textView = rootView.findViewById(ViewIds.text);
            textView.setSingleLine(params.singleLine);
        }

        public View getRootView() {
            return rootView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public ImageView getSecondIconView() {
            return secondIconView;
        }

        public TextView getTextView() {
            return textView;
        }

    }

    /**
     * Default adapter used when params.adapter is null. The highlight color is computed once here
     * and baked into each row's background when the row is first styled.
     */
    public static class ListAdapter extends BaseAdapter {

        protected int highlightColor;

        protected final Context context;

        protected ListParams params;

        public ListAdapter(Context context, ListParams params) {
            this.context = context;
            this.params = params;
            int highlightAlpha = 26;
            // First non-zero of accent, positive, negative and title color, else black
            int highlightColor = params.accentColor;
            if (highlightColor == 0) {
                highlightColor = params.positiveColor;
                if (highlightColor == 0) {
                    highlightColor = params.negativeColor;
                    if (highlightColor == 0) {
                        highlightColor = params.titleColor;
                        if (highlightColor == 0) {
                            highlightColor = 0xFF000000;
                        }
                    }
                }
            }
            // Keeps only the RGB of the chosen color and sets alpha to 26 (0x1A). With the default
            // accent 0xFF1A9EF1 the result is 0x1A1A9EF1, the same pressed tint that create uses
            // for the buttons.
            this.highlightColor = Color.argb(highlightAlpha, Color.red(highlightColor),
                    Color.green(highlightColor), Color.blue(highlightColor));
        }

        @Override
        public int getCount() {
            // A null items list counts as zero rows rather than failing.
            return params.items != null ? params.items.size() : 0;
        }

        @Override
        public String getItem(int position) {
            // Items must be Strings; any other element type throws ClassCastException here. A
            // position past the items (row 0 measured for an empty list) has no text.
            return position < getCount() ? (String) params.items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated without a parent, styled once and tagged with its holder. A
            // recycled row keeps that styling, so only updateRow runs for it. Params changed after
            // a row exists are not reapplied to that row's colors, icon or size.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        params.itemLayoutResource, null);
                holder = new ViewHolder(convertView, params);
                styleRow(holder, highlightColor);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            updateRow(holder, position);
            return convertView;
        }

        protected void updateRow(ViewHolder holder, int position) {
            // Only the row at selectedIndex is marked selected, which switches its selector color
            // lists to the selected state. The default INVALID_POSITION matches no row.
            boolean selected = position == params.selectedIndex;
            holder.getIconView().setSelected(selected);
            holder.getSecondIconView().setSelected(selected);
            holder.getTextView().setSelected(selected);
            holder.getTextView().setText(getItem(position));
        }

        protected void styleRow(ViewHolder holder, int highlightColor) {
            // The icon is set only when iconResource is non-zero. iconPosition 0 uses the first
            // icon view, and any other value uses the second. The unused view keeps whatever
            // visibility the layout gives it.
            if (params.iconResource != 0) {
                ImageView iconView = params.iconPosition == 0 ? holder.getIconView()
                        : holder.getSecondIconView();
                ColorStateList tintColorList = params.iconTint;

                if (tintColorList == null) {
                    // Default tint: itemColor with alpha 128. For example, the default 0xFF666666
                    // becomes 0x80666666, which is passed as the first and third color with
                    // accentColor between them.
                    int disabledColor = androidx.core.graphics.ColorUtils.setAlphaComponent(
                            params.itemColor, 128);
                    tintColorList = ColorUtils.createIconColors(disabledColor, params.accentColor,
                            disabledColor);
                }
                iconView.setImageResource(params.iconResource);
                ImageViewCompat.setImageTintList(iconView, tintColorList);
                iconView.setVisibility(View.VISIBLE);
            }
            // A zero or negative value leaves the layout's own minimum height.
            if (params.itemMinHeight > 0) {
                holder.rootView.setMinimumHeight(params.itemMinHeight);
            }
            holder.getTextView().setTextColor(
                    ColorUtils.createSelectColors(params.itemColor, params.accentColor));
            holder.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    params.itemTextSize);
            // Row background is a selector built from 0 and the faint highlight color computed in
            // the constructor.
            ViewUtils.setBackground(holder.getRootView(), DrawableUtil.createSelectorDrawable(0, highlightColor));
        }

    }

    /**
     * Mutable settings read by ListDialog while it builds its view, and by ListAdapter on every
     * row bind. Sizes are in pixels, and a color of 0 usually means the related default or
     * fallback applies.
     */
    public static class ListParams extends BaseParams {

        public String title;

        public int titleColor;

        public int titleTextSize;

        public Typeface titleTypeface;

        public int iconResource;

        public int iconPosition;

        public ColorStateList iconTint;

        public List items;

        public BaseAdapter adapter;

        public AdapterView.OnItemClickListener itemClickListener;

        public AdapterView.OnItemLongClickListener itemLongClickListener;

        public int itemLayoutResource;

        public int itemColor;

        public int itemTextSize;

        public int itemMinHeight;

        public boolean singleLine;

        /**
         * -1 by default, so no row is marked selected and bindListView skips setSelection.
         */
        public int selectedIndex = ListView.INVALID_POSITION;

        public int dividerColor;

        public float buttonTextSize;

        public Typeface buttonTypeface;

        /**
         * 0 means the height is computed from the rows. Any other value, including LayoutParams
         * constants, becomes the list's layout height unchanged.
         */
        public int listHeight;

        public String positiveText;

        public int positiveColor;

        public Drawable positiveBackground;

        public DialogInterface.OnClickListener positiveListener;

        public String negativeText;

        public int negativeColor;

        public Drawable negativeBackground;

        public DialogInterface.OnClickListener negativeListener;

        public int accentColor;

        /**
         * Non-modal shortcut for the three-argument create.
         */
        public static ListParams create(Context context, List items) {
            return create(context, items, false);
        }

        /**
         * Sizes are converted to pixels here. Divider color 0 means no divider, and rows are
         * single-line by default. setModal runs last so it can override these defaults.
         */
        public static ListParams create(Context context, List items, boolean modal) {
            ListParams params = new ListParams();
            params.items = items;
            params.titleTextSize = DensityUtils.spToPx(context, 20);
            params.itemTextSize = DensityUtils.spToPx(context, 16);
            params.buttonTextSize = DensityUtils.spToPx(context, 14);
            params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            params.buttonTypeface = Typeface.DEFAULT_BOLD;
            params.dividerColor = 0;
            params.itemColor = 0xFF666666;
            params.accentColor = 0xFF1A9EF1;
            params.singleLine = true;
            int pressed = 0x1A1A9EF1;
            params.negativeBackground = DrawableUtil.createSelectorDrawable(0, pressed);
            params.negativeColor = 0xFF1A9EF1;
            params.positiveBackground = DrawableUtil.createSelectorDrawable(0, pressed);
            params.positiveColor = 0xFF1A9EF1;
            params.titleColor = 0xFF000000;
            params.setModal(modal);
            return params;
        }

        /**
         * Defaults that create does not set. create runs this first, so its own assignments and
         * setModal override these values.
         */
        public ListParams() {
            this.allCaps = true;
            this.cancelable = true;
            this.layoutResource = LayoutIds.listDialog;
            this.itemLayoutResource = LayoutIds.listItem;
        }

    }

    public ListDialog(Context context, ListParams params) {
        super(context, params);
    }

    /**
     * Does nothing once the activity is finishing. A dialog already stored under
     * params.keyFor(activity) is shown again as is, and the params passed in this call are then
     * not used.
     */
    public static void show(Activity activity, ListParams params) {
        if (activity.isFinishing()) {
            return;
        }
        BaseDialog dialog = instances.get(params.keyFor(activity));

        if (dialog == null) {
            dialog = new ListDialog(activity, params);
        }
        dialog.show();
    }

    @Override
    protected View createView(Context context, BaseParams baseParams) {
        ListParams params = (ListParams) baseParams;
        // A resolved id of 0 yields an empty LinearLayout, with no title, list or buttons bound.
        int layoutResId = params.layoutResolver.resolve(params);

        if (layoutResId == 0) {
            return new LinearLayout(context);
        }

        View dialogView = View.inflate(context, layoutResId, null);
        dialogView.setPadding(params.paddingLeft, params.paddingTop,
                params.paddingRight, params.paddingBottom);

        if (params.title != null) {
            bindTitle(dialogView, params);
        }

        // The list is bound when either items or a custom adapter is present. Title, list and
        // buttons are bound independently of one another.
        if (params.items != null || params.adapter != null) {
            bindListView(context, dialogView, params);
        }

        if (params.positiveText != null || params.negativeText != null) {
            bindButtons(dialogView, params);
        }

        return dialogView;
    }

    public void bindTitle(View dialogView, ListParams params) {
        TextView titleView = dialogView.findViewById(ViewIds.title);
        titleView.setVisibility(View.VISIBLE);

        titleView.setTextColor(params.titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        titleView.setText(params.title);

        if (params.titleTypeface != null) {
            titleView.setTypeface(params.titleTypeface);
        }
    }

    private void bindListView(Context context, View dialogView, ListParams params) {
        ListView listView = dialogView.findViewById(ViewIds.list);
        listView.setVisibility(View.VISIBLE);

        // A divider color of 0 removes the divider entirely. Any other color draws a 1px line of
        // that color.
        if (params.dividerColor == 0) {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        } else {
            listView.setDivider(new ColorDrawable(params.dividerColor));
            listView.setDividerHeight(1);
        }

        // The default adapter is stored back into params, so a later rebuild reuses it. A
        // caller-supplied adapter is never replaced.
        if (params.adapter == null) {
            params.adapter = new ListAdapter(context, params);
        }

        listView.setAdapter(params.adapter);
        listView.setOnItemClickListener(params.itemClickListener);
        listView.setOnItemLongClickListener(params.itemLongClickListener);

        // An index outside 0..count-1 is ignored instead of being passed to setSelection.
        if (params.selectedIndex >= 0 && params.selectedIndex < params.adapter.getCount()) {
            listView.setSelection(params.selectedIndex);
        }

        final int layoutHeight;

        if (params.listHeight != 0) {
            layoutHeight = params.listHeight;
        } else {
            // Wrap the rows unless they would exceed a share of the screen height
            View view = params.adapter.getView(0, null, null);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int itemHeight = view.getMeasuredHeight();
            // max(1, …) keeps at least one row's height for an empty list. For example, 10 rows of
            // 48px give 480.
            int totalHeight = itemHeight * Math.max(1, params.adapter.getCount());
            // Caps the list at 2/3 of the screen height in portrait and 2/4 in landscape. For
            // example, a 1920px screen height gives 1280 in portrait, and 1080 gives 540 in
            // landscape.
            int displayHeight = ScreenUtils.getScreenHeight(getContext()) * 2
                    / (ActivityUtils.isLandscape(getContext()) ? 4 : 3);

            // 480 < 1280 wraps the content. 30 rows × 48px = 1440 exceeds 1280, so the list is
            // fixed at 1280 and scrolls.
            layoutHeight = (totalHeight < displayHeight) ?
                    LinearLayout.LayoutParams.WRAP_CONTENT : displayHeight;
        }

        // The cast requires the list's parent in the dialog layout to be a LinearLayout; another
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) listView.getLayoutParams();
        llp.height = layoutHeight;
        listView.setLayoutParams(llp);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * The panel becomes visible as soon as either button is bound. Each button has its own text,
     * color and background, while size and typeface are shared.
     */
    private void bindButtons(View dialogView, ListParams params) {
        View buttonPanel = dialogView.findViewById(ViewIds.buttonPanel);

        if (params.negativeText != null) {
            TextView btnNegative = buttonPanel.findViewById(ViewIds.buttonNegative);
            btnNegative.setTextColor(params.negativeColor);
            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            // toUpperCase() uses the default locale.
            btnNegative.setText(params.allCaps ? params.negativeText.toUpperCase()
                    : params.negativeText);

            if (params.buttonTypeface != null) {
                btnNegative.setTypeface(params.buttonTypeface);
            }
            ViewUtils.setBackground(btnNegative, params.negativeBackground);
            btnNegative.setOnClickListener(v -> onNegativeButtonClick(params, v));
            btnNegative.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }

        if (params.positiveText != null) {
            TextView btnPositive = buttonPanel.findViewById(ViewIds.buttonPositive);
            btnPositive.setTextColor(params.positiveColor);
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);

            if (params.buttonTypeface != null) {
                btnPositive.setTypeface(params.buttonTypeface);
            }

            btnPositive.setText(params.allCaps ? params.positiveText.toUpperCase()
                    : params.positiveText);
            ViewUtils.setBackground(btnPositive, params.positiveBackground);
            btnPositive.setOnClickListener(v -> onPositiveButtonClick(params, v));
            btnPositive.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A listener replaces the default dismissal, so it must dismiss the dialog itself if that is
     * wanted. The negative handler follows the same rule.
     */
    private void onPositiveButtonClick(ListParams params, View v) {
        if (params.positiveListener != null) {
            params.positiveListener.onClick(this, BUTTON_POSITIVE);
        } else {
            dismiss();
        }
    }

    private void onNegativeButtonClick(ListParams params, View v) {
        if (params.negativeListener != null) {
            params.negativeListener.onClick(this, BUTTON_NEGATIVE);
        } else {
            dismiss();
        }
    }

}
