/*
 * Lets the user pick light or dark mode and a color from a four-column grid, and keeps those
 * controls in step with ThemeManager. The fragment registers as a theme listener when its view is
 * created and unregisters when the view is destroyed. In between, onThemeChanged restyles the mode
 * buttons, shows the matching label and reloads the grid with the palette for the current mode.
 * Choosing a mode calls setNightMode and refreshes widgets. Choosing a color dismisses the
 * fragment, sets the theme and pushes it to the notification and widgets, and to edge lighting
 * when that service is running.
 */
package app.ui.volume;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.prisario.equalizer.service.EqualizerEdgeService;

import app.equalizer.AppConfig;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;
import app.fragment.ExclusiveFragment;
import app.theme.ColorThemes;
import app.theme.ThemeManager;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.ViewUtils;

import audio.EqualizerDataHelper;

import app.equalizer.util.FastClickChecker;

import adapter.BaseColorViewHolder;
import adapter.ItemSpacingDecoration;

import lighting.EdgeLightingSettings;

import java.util.List;

public class ThemeColorFragment extends ExclusiveFragment implements View.OnClickListener, ThemeManager.ThemeListener {

    private View rootView;
    private View darkOption;
    private View lightOption;
    private View darkLabel;
    private View lightLabel;
    private RecyclerView colorList;
    /**
     * Created in onCreateView and filled only through onThemeChanged, so it reports no items until
     * the first theme pass.
     */
    private ColorAdapter adapter;

    public static ThemeColorFragment newInstance() {
        return new ThemeColorFragment();
    }

    @Override
    public boolean isThemeEnabled() {
        return AppConfig.themeEnabled;
    }

    /**
     * Called directly from onCreateView and also by ThemeManager as a registered listener. It
     * reads lightOption, darkOption and both labels, so those views must already be found.
     */
    @Override
    public void onThemeChanged(BaseColorTheme theme) {
        if (rootView != null) {
            adjustRootView(rootView);
        }
        ThemeManager.getInstance().applyThemeWithTags(rootView, theme, null);

        // Each mode button gets a state drawable: a pill with a 36dp corner radius, plain when
        // unselected and outlined 3dp in the theme's getIndex value when selected. The light
        // button uses white and the dark button black.
        int radius = DensityUtils.dpToPx(activity, 36.0f);
        int stroke = DensityUtils.dpToPx(activity, 3.0f);

        GradientDrawable normalShape = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{Color.WHITE, Color.WHITE});
        normalShape.setCornerRadius(radius);
        GradientDrawable selectedShape = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{Color.WHITE, Color.WHITE});
        selectedShape.setCornerRadius(radius);
        selectedShape.setStroke(stroke, theme.getIndex());
        lightOption.setBackground(ColorUtils.createSelectDrawable(normalShape, selectedShape, null));

        normalShape = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{Color.BLACK, Color.BLACK});
        normalShape.setCornerRadius(radius);
        selectedShape = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{Color.BLACK, Color.BLACK});
        selectedShape.setCornerRadius(radius);
        selectedShape.setStroke(stroke, theme.getIndex());
        darkOption.setBackground(ColorUtils.createSelectDrawable(normalShape, selectedShape, null));

        // Exactly one label is shown and exactly one button is selected, both decided by
        // theme.isDark().
        boolean darkTheme = theme.isDark();
        lightLabel.setVisibility(darkTheme ? View.GONE : View.VISIBLE);
        darkLabel.setVisibility(darkTheme ? View.VISIBLE : View.GONE);
        lightOption.setSelected(!darkTheme);
        darkOption.setSelected(darkTheme);

        // The grid swaps to the palette for the current mode and rebinds every item, so the check
        // marks follow the new theme.
        if (adapter != null) {
            adapter.setColors(ColorThemes.getThemes(darkTheme));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the already-selected mode, or tapping too soon after another click, does
        // nothing.
        if (v.isSelected() || FastClickChecker.isFastClick()) {
            return;
        }
        if (v.getId() == StringIds.light_theme_option) {
            // Selection is flipped locally before setNightMode, so the buttons update straight
            // away.
            lightOption.setSelected(true);
            darkOption.setSelected(false);
            ThemeManager.getInstance().setNightMode(false);
        } else if (v.getId() == StringIds.dark_theme_option) {
            darkOption.setSelected(true);
            lightOption.setSelected(false);
            ThemeManager.getInstance().setNightMode(true);
        } else {
            // Views other than the two mode buttons return before the widget update.
            return;
        }
        EqualizerDataHelper.getInstance().sendWidgetUpdate(true, false, false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is added here and removed in onDestroyView, which ties its lifetime to the
        // view's.
        ThemeManager.getInstance().addListener(this);
        rootView = inflater.inflate(StyleIds.dialog_theme_color, container, false);
        colorList = rootView.findViewById(StringIds.theme_color_list);
        colorList.addItemDecoration(new ItemSpacingDecoration(DensityUtils.dpToPx(activity, 8.0f)));
        adapter = new ColorAdapter(inflater);
        // Four columns with 8dp item spacing.
        colorList.setLayoutManager(new GridLayoutManager(activity, 4));
        colorList.setAdapter(adapter);

        lightLabel = rootView.findViewById(StringIds.light_theme_label);
        darkLabel = rootView.findViewById(StringIds.dark_theme_label);
        lightOption = rootView.findViewById(StringIds.light_theme_option);
        darkOption = rootView.findViewById(StringIds.dark_theme_option);
        lightOption.setOnClickListener(this);
        darkOption.setOnClickListener(this);

        // Runs last, once every view field is set, to style the controls and load the palette for
        // the current theme.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ThemeManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Holds a raw list that onBindViewHolder casts to BaseColorTheme. A null list counts as empty.
     */
    private class ColorAdapter extends RecyclerView.Adapter {
        private List colors;
        private final LayoutInflater inflater;

        public ColorAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setColors(List colors) {
            this.colors = colors;
        }

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((ColorViewHolder) holder).bind((BaseColorTheme) colors.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(inflater.inflate(StyleIds.item_theme_color, parent, false));
        }
    }

    private class ColorViewHolder extends BaseColorViewHolder implements View.OnClickListener {
        BaseColorTheme theme;
        ImageView colorView;
        ImageView checkView;

        public ColorViewHolder(View view) {
            super(view);
            colorView = view.findViewById(StringIds.theme_color_view);
            checkView = view.findViewById(StringIds.theme_color_check);
            colorView.setOnClickListener(this);
            // The check mark sits on a faint translucent circle built once per holder.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0x0D000000);
            ViewUtils.setBackground(checkView, shape);
        }

        /**
         * Fills an oval with the theme's getIndex value and shows the check only when this theme
         * equals the current one.
         */
        public void bind(BaseColorTheme theme) {
            this.theme = theme;
            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setShape(GradientDrawable.OVAL);
            normalDrawable.setColor(theme.getIndex());
            colorView.setImageDrawable(normalDrawable);
            ViewUtils.setInvisible(checkView, !ThemeManager.getInstance().getCurrentTheme().equals(theme));
        }

        @Override
        public void onClick(View v) {
            // The fragment is dismissed before the theme is applied. Edge lighting settings
            // refresh only while EqualizerEdgeService reports it is running. The final
            // notifyDataSetChanged rebinds the items so the check moves to the chosen color.
            ThemeColorFragment.this.dismiss();
            ThemeManager.getInstance().setTheme(theme);
            EqualizerDataHelper.getInstance().updateNotification();
            EqualizerDataHelper.getInstance().sendWidgetUpdate(true, false, false, true);
            if (EqualizerEdgeService.isRunning()) {
                EdgeLightingSettings.getInstance().refresh();
            }
            ThemeColorFragment.this.adapter.notifyDataSetChanged();
        }
    }
}
