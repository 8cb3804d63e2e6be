/*
 * Builds and drives the edge-lighting settings panel. It takes the activity's current shape, or a
 * default one, and wires the shape picker, the tune sliders, a tabbed grid of border styles, the
 * run-mode list, the rotate on/off switch and the color section into one inflated view. Each edit
 * goes to up to three sinks: ShapeStore, the activity's edge view and EdgeLightingSettings. The
 * tab strip and the style grid follow each other both ways, and the flags tabChangedByCode,
 * skipNextScroll and lastTabPosition stop each side's programmatic change from echoing back. The
 * saved border style is looked up on a background executor, then applied on the UI thread.
 */
package app.dordavo.ui;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.activity.edge.RunModeItemView;
import com.zenlelor.library.activity.model.edge.ShapeSelectItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.CustomGridLayoutManager;
import com.zenlelor.library.view.CustomLinearLayoutManager;
import com.zenlelor.library.view.EdgeColorGroup;
import com.zenlelor.library.view.EqualizerSingleGroup2;
import com.zenlelor.library.view.RecyclerViewNestedHost;
import com.google.android.material.tabs.TabLayout;

import shape.EdgeShape;
import shape.ShapeStore;
import decorate.DecorateDrawable;
import app.equalizer.util.AppSettings;
import adapter.ItemSpacingDecoration;
import compat.DrawableUtils;
import app.equalizer.res.R;
import presenter.ShapePresenter;
import animation.AnimationHelper;
import app.util.ContextUtil;
import app.util.DensityUtils;
import app.util.AppLogger;
import app.util.ViewUtils;
import app.picker.BorderStyleAdapter;
import app.picker.RunModeAdapter;
import app.model.BorderStyle;
import app.theme.ThemeManager;
import data.EqualizerData;
import app.thread.ThreadExecutors;
import lighting.ColorThemes;
import lighting.EdgeLightingSettings;

import java.util.List;

/**
 * Acts as the listener for every control it creates, so each callback tells its source apart by
 * the view or group it is handed.
 */
public class DordaVoPanel implements EqualizerSingleGroup2.ItemSelectionListener, ShapeTuneItemView.OnSeekPercentChangedListener,
        ShapePresenter.Listener, BorderStyleAdapter.OnStyleSelectListener, View.OnClickListener, TabLayout.OnTabSelectedListener {

    private final ActivityDordaVo activity;
    private final View rootView;
    /**
     * The shape being edited. Sliders change it in place, while shape selection, the presenter and
     * resetSettings replace it outright. Every change must be followed by applyShape, or the sinks
     * go stale.
     */
    private EdgeShape shape;
    /**
     * Rebuilt and reattached to shapeContainer whenever shape is replaced, so it always edits the
     * current instance.
     */
    private ShapePresenter shapePresenter;
    private LinearLayout shapeContainer;
    private EqualizerSingleGroup2 singleSelectGroup;
    private ShapeTuneItemView thicknessTune;
    private ShapeTuneItemView alphaTune;
    private ShapeTuneItemView blurTune;
    private ShapeTuneItemView speedTune;
    private final AnimationHelper animationHelper;
    private TabLayout tabLayout;
    private BorderStyleAdapter styleAdapter;
    private RecyclerViewNestedHost nestedHost;
    private RecyclerView recyclerView;
    private final CustomGridLayoutManager gridLayoutManager;
    private final CustomLinearLayoutManager linearLayoutManager;
    private final RunModeAdapter runModeAdapter;
    private ShapeTuneItemView runSpeedTune;
    private View runModeOnView;
    private View runModeOffView;
    private EdgeColorGroup edgeColorGroup;
    private CheckBox colorCheckBox;
    private final EdgePanelController colorSettings;

    /**
     * Set just before code selects a tab, so onTabSelected consumes it and returns without
     * scrolling the grid back to that tab's first style.
     */
    private boolean tabChangedByCode = false;
    /**
     * Cleared by the first onScrolled call that sees it, so only one scroll callback is skipped.
     */
    private boolean skipNextScroll = false;      // 跳过下一次滚动监听
    /**
     * -1 means no tab has been synced yet, so the first scroll callback always selects a tab.
     */
    private int lastTabPosition = -1;            // 跟踪上一次 Tab 位置
    /**
     * True until the first style selection has synced the strip to tab 0, since selecting an
     * already-selected tab 0 raises no selection callback.
     */
    private boolean initialTabPending = true;     // 初始标签页同步标志

    public DordaVoPanel(ActivityDordaVo activity) {
        this.activity = activity;
        // Takes the shape from the activity's edge view when there is one. Later code needs a
        // non-null shape, hence the default.
        if (activity.getDordaVoView() != null) {
            shape = activity.getDordaVoView().getShape();
        }
        if (shape == null) {
            shape = ShapeStore.createDefault();
        }
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // The throwaway FrameLayout only lets the root's layout params resolve. It is never
        // attached.
        rootView = layoutInflater.inflate(R.layout.lpt_layout_edge_panel, new FrameLayout(activity), false);
        shapeContainer = rootView.findViewById(R.id.shape_item_view_container);
        // The presenter needs the shape, so shape must be resolved first.
        shapePresenter = ShapePresenter.create(activity, shape);
        shapePresenter.setListener(this);
        shapePresenter.attachTo(shapeContainer);
        singleSelectGroup = rootView.findViewById(R.id.edge_single_select);
        singleSelectGroup.setSelectIndex(shape.getShapeIndex());
        singleSelectGroup.setOnSingleSelectListener(this);
        thicknessTune = rootView.findViewById(R.id.tune_thickness);
        thicknessTune.setProgress(shape.getThickness());
        thicknessTune.setOnSeekPercentChangedListener(this);
        alphaTune = rootView.findViewById(R.id.tune_alpha);
        alphaTune.setOnSeekPercentChangedListener(this);
        alphaTune.setProgress(shape.getAlpha());
        // Restores the auto-alpha box, which decides whether thickness also drives alpha.
        alphaTune.setCheckBox(AppSettings.getInstance().isAutoAlpha());
        blurTune = rootView.findViewById(R.id.tune_blur);
        blurTune.setProgress(shape.getBlur());
        blurTune.setOnSeekPercentChangedListener(this);
        speedTune = rootView.findViewById(R.id.tune_speed);
        speedTune.setProgress(AppSettings.getInstance().getDegreesSpeed());
        speedTune.setOnSeekPercentChangedListener(this);
        animationHelper = new AnimationHelper(activity, rootView);

        tabLayout = rootView.findViewById(R.id.tab_light);
        List<String> tabNames = EqualizerData.getTabNames(activity);
        for (String tabName : tabNames) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabName);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(this);
        // 1 in left-to-right layouts and -1 in right-to-left ones. It is passed to
        // canScrollHorizontally to ask whether the grid can still move toward its end.
        int endDirection = !ContextUtil.isRtl(this.activity) ? 1 : -1;
        int padding = DensityUtils.dpToPx(activity, 8.0f);
        styleAdapter = new BorderStyleAdapter(layoutInflater, EqualizerData.getStyles());
        styleAdapter.setOnStyleSelectListener(this);
        nestedHost = rootView.findViewById(R.id.shape_nested_host);
        recyclerView = rootView.findViewById(R.id.shape_style_recycler);
        // Three rows that scroll horizontally, so each column holds three styles.
        gridLayoutManager = new CustomGridLayoutManager(activity, 3, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(padding));
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setAdapter(styleAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 跳过由点击触发的滚动
                if (skipNextScroll) {
                    skipNextScroll = false;
                    return;
                }

                // 获取第一个可见位置
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // Maps the first visible style to its tab, so the strip follows the grid as
                    // the user scrolls.
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    BorderStyle item = styleAdapter.getStyle(firstVisibleItemPosition);
                    int tabPosition = item.getTabPosition();
                    int tabCount = tabLayout.getTabCount();
                    // 如果处于B，当RecyclerView不可向右时，跳到C（最后一个标签）
                    if (tabPosition == tabCount - 2 && !recyclerView.canScrollHorizontally(endDirection)) {
                        tabPosition = tabCount - 1;
                    }
                    // Selects only when the tab changes, and marks the selection as code-driven so
                    // onTabSelected does not scroll the grid.
                    if (lastTabPosition != tabPosition) {
                        tabChangedByCode = true;
                        lastTabPosition = tabPosition;
                        tabLayout.getTabAt(tabPosition).select();
                    }
                    // Keeps the indicator on the tab on every callback, even when no selection
                    // happens.
                    tabLayout.setScrollPosition(tabPosition, 0f, true);
                }
            }
        });
        RecyclerView runModeRecyclerView = rootView.findViewById(R.id.run_mode_recycler);
        linearLayoutManager = new CustomLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        runModeRecyclerView.setLayoutManager(linearLayoutManager);
        runModeRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        runModeRecyclerView.setHasFixedSize(true);
        runModeAdapter = new RunModeAdapter(layoutInflater, EqualizerData.getRunModes(), new RunModeAdapter.RunModeCallback() {
            @Override
            public void onModeSelected(int mode) {
                // Replaces a missing shape with a default one so the mode can still be stored.
                if (shape == null) {
                    shape = ShapeStore.createDefault();
                }
                shape.setRunMode(mode);
                // The chosen mode goes to the store, the edge view and EdgeLightingSettings, in
                // that order.
                ShapeStore.save(shape);
                activity.getDordaVoView().setRunMode(mode);
                EdgeLightingSettings.getInstance().setRunMode(mode);
            }

            @Override
            public int getSelectedMode() {
                if (shape == null) {
                    // With no shape, falls back to the stored run mode, which defaults to 0.
                    return AppSettings.getInstance().getInt("key_edge_run_mode", 0);
                }
                return shape.getRunMode();
            }
        });
        runModeRecyclerView.setAdapter(runModeAdapter);
        runSpeedTune = rootView.findViewById(R.id.tune_run_speed);
        runSpeedTune.setProgress(AppSettings.getInstance().getRunSpeed());
        runSpeedTune.setOnSeekPercentChangedListener(this);
        runModeOnView = rootView.findViewById(R.id.mode_on);
        runModeOffView = rootView.findViewById(R.id.mode_off);
        runModeOnView.setOnClickListener(this);
        runModeOffView.setOnClickListener(this);
        // Restores the rotate on/off highlight from AppSettings.
        setRunModeSelected(AppSettings.getInstance().isRotateOrientation());
        edgeColorGroup = rootView.findViewById(R.id.edge_group);
        colorCheckBox = rootView.findViewById(R.id.color_checkbox);
        colorCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box. If that cleared it, it is checked again,
                // so the box cannot be turned off here. Turning it on stops using the preset edge
                // and tells the color themes to refresh.
                if (!colorCheckBox.isChecked()) {
                    colorCheckBox.setChecked(true);
                } else {
                    AppSettings.getInstance().setUsePresetEdge(false);
                    ColorThemes.getInstance().notifyChanged();
                }
            }
        });
        // Checked exactly when preset edges are not in use.
        colorCheckBox.setChecked(!AppSettings.getInstance().isUsePresetEdge());
        ViewGroup colorPanel = rootView.findViewById(R.id.colorsettings_panel);
        colorSettings = new EdgePanelController(activity);
        colorPanel.addView(colorSettings.getView());
        // 在异步线程加载边框样式
        int styleId = AppSettings.getInstance().getInt("border_style_id", 1001);
        // The style lookup runs off the UI thread, and loadBorderStyle posts the result back.
        ThreadExecutors.getExecutor().execute(() -> loadBorderStyle(styleId));
        // Runs after every child view is added, so the theme reaches all of them.
        ThemeManager.getInstance().applyTheme(rootView);
    }

    /**
     * Puts the highlight on one side only. On selects the on view and images 1 and 2 and clears
     * the off side. Off does the reverse with images 3 and 4.
     */
    private void setRunModeSelected(boolean selected) {
        if (selected) {
            runModeOnView.setSelected(true);
            rootView.findViewById(R.id.img_mode_1).setSelected(true);
            rootView.findViewById(R.id.img_mode_2).setSelected(true);
            runModeOffView.setSelected(false);
            rootView.findViewById(R.id.img_mode_3).setSelected(false);
            rootView.findViewById(R.id.img_mode_4).setSelected(false);
        } else {
            runModeOnView.setSelected(false);
            rootView.findViewById(R.id.img_mode_1).setSelected(false);
            rootView.findViewById(R.id.img_mode_2).setSelected(false);
            runModeOffView.setSelected(true);
            rootView.findViewById(R.id.img_mode_3).setSelected(true);
            rootView.findViewById(R.id.img_mode_4).setSelected(true);
        }
    }

    /**
     * The single path for pushing shape to its sinks. It persists the shape first, then updates
     * the live edge view and EdgeLightingSettings.
     */
    private void applyShape() {
        ShapeStore.save(shape);
        activity.getDordaVoView().setShape(shape);
        EdgeLightingSettings.getInstance().saveShape(shape);
    }

    /**
     * Scrolling by itself selects nothing, so onStyleSelected is called directly to apply the
     * decoration and sync the tab.
     */
    private void scrollToTheme(BorderStyle borderStyle) {
        final int index = styleAdapter.indexOfStyle(borderStyle);
        recyclerView.scrollToPosition(index);
        onStyleSelected(borderStyle);
    }

    /**
     * Runs on the executor thread. The result is posted to the UI thread only if the activity has
     * not been destroyed, since scrollToTheme touches views.
     */
    private void loadBorderStyle(int styleId) {
        BorderStyle style = EqualizerData.getStyle(styleId);
        if (activity != null && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> scrollToTheme(style));
        }
    }

    // 暂停动画
    public void pauseAnimation() {
        if (animationHelper != null) {
            animationHelper.pause();
        }
    }

    public void setLandscape(boolean landscape) {
        if (edgeColorGroup != null)
            edgeColorGroup.updateItemSize(landscape);
        if (colorSettings != null)
            colorSettings.updateSpanCount(landscape);
    }

    /**
     * Resets the stored shapes and takes entry 0, pushes it out, then rebuilds the presenter and
     * every control from that shape and the current AppSettings values.
     */
    public void resetSettings() {
        ShapeStore.reset();
        shape = ShapeStore.get(0);
        applyShape();
        float degreesSpeed = AppSettings.getInstance().getDegreesSpeed();
        boolean rotateOrientation = AppSettings.getInstance().isRotateOrientation();
        float runSpeed = AppSettings.getInstance().getRunSpeed();

        shapePresenter = ShapePresenter.create(activity, shape);
        shapePresenter.setListener(this);
        shapePresenter.attachTo(shapeContainer);
        thicknessTune.setProgress(shape.getThickness());
        alphaTune.setProgress(shape.getAlpha());
        blurTune.setProgress(shape.getBlur());
        speedTune.setProgress(degreesSpeed);
        singleSelectGroup.selectFirst();
        // The adapters are only null-checked. Each has already been built by the constructor.
        if (styleAdapter != null) styleAdapter.selectDefaultStyle();

        // Reads its selection back through getSelectedMode, which uses the new shape.
        if (runModeAdapter != null) runModeAdapter.refreshSelection();
        if (runSpeedTune != null) runSpeedTune.setProgress(runSpeed);
        activity.getDordaVoView().setDegreesSpeed(degreesSpeed);
        EdgeLightingSettings.getInstance().setDegreesSpeed(degreesSpeed);
        activity.getDordaVoView().setRotateOrientation(rotateOrientation);
        EdgeLightingSettings.getInstance().setRotateOrientation(rotateOrientation);
        setRunModeSelected(rotateOrientation);

        // The run mode is forced to 0 in the edge view and EdgeLightingSettings, while speeds and
        // orientation are copied from AppSettings.
        activity.getDordaVoView().setRunMode(0);
        EdgeLightingSettings.getInstance().setRunMode(0);
        activity.getDordaVoView().setRunSpeed(runSpeed);
        EdgeLightingSettings.getInstance().setRunSpeed(runSpeed);

        // The color checkbox and group are refreshed before the themes are notified.
        refreshCheckBox();
        ColorThemes.getInstance().notifyChanged();
        alphaTune.setCheckBox(AppSettings.getInstance().isAutoAlpha());
    }

    public void setColorList(List<EdgeEntity> colorList) {
        if (colorSettings != null)
            colorSettings.setEdges(colorList);
    }

    public void setEditable(boolean enabled) {
        // When enabling, the filter sets alphaTune's children by hand and returns true for it. Its
        // percent label stays disabled while auto alpha is on. All other views return false.
        ViewUtils.setEnabledRecursively(rootView, enabled, new ViewUtils.ViewFilter<View>() {
            @Override
            public boolean accept(View view) {
                if (enabled && view == alphaTune) {
                    alphaTune.findViewById(R.id.tv_percent).setEnabled(!AppSettings.getInstance().isAutoAlpha());
                    alphaTune.findViewById(R.id.view_bottom).setEnabled(enabled);
                    alphaTune.findViewById(R.id.tv_title).setEnabled(enabled);
                    alphaTune.findViewById(R.id.check_auto_alpha).setEnabled(enabled);
                    alphaTune.findViewById(R.id.tv_auto_alpha).setEnabled(enabled);
                    alphaTune.findViewById(R.id.seek_bar).setEnabled(enabled);
                    return true;
                }
                return false;
            }
        });
        // The style grid and the run-mode list stop horizontal scrolling while the panel is
        // disabled.
        if (colorSettings != null)
            colorSettings.setEditable(enabled);
        if (gridLayoutManager != null) {
            gridLayoutManager.setHorizontalScrollEnabled(enabled);
        }
        if (linearLayoutManager != null) {
            linearLayoutManager.setHorizontalScrollEnabled(enabled);
        }
        if (tabLayout != null) {
            BaseColorTheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            int indicatorColor;
            // Enabled tabs use primary text at alpha 0x80 (128 of 255, about half) when
            // unselected. The selected text and the indicator take the theme's getIndex color.
            if (enabled) {
                indicatorColor = currentTheme.getIndex();
                int primaryTextColor = currentTheme.getPrimaryTextColor();
                int colorWithAlpha = ColorUtils.setAlphaComponent(primaryTextColor, 0x80);
                tabLayout.setTabTextColors(colorWithAlpha, indicatorColor);
            } else {
                // Disabled tabs use the hint color for both states and for the indicator, so no
                // tab looks active.
                int secondaryTextColor = currentTheme.getHintColor();
                tabLayout.setTabTextColors(secondaryTextColor, secondaryTextColor);
                indicatorColor = secondaryTextColor;
            }
            tabLayout.setSelectedTabIndicatorColor(indicatorColor);
        }
    }

    /**
     * Hands the outer list to the nested host so the two scroll containers can work together.
     */
    public void setNestedParent(RecyclerView parent) {
        if (nestedHost != null)
            nestedHost.setParentRecyclerView(parent);
    }

    /**
     * While a slider is being dragged, the tracking state is passed to the activity's intercept
     * flag, so the drag stays with the slider.
     */
    @Override
    public void onTrackingChanged(View view, boolean track) {
        activity.setInterceptDisallowed(track);
    }

    @Override
    public void onItemSelected(View group, int position) {
        // A shape pick replaces shape with the stored entry for that position and rebuilds the
        // presenter around it.
        if (group instanceof ShapeSelectItemView) {
            shape = ShapeStore.get(position);
            shapePresenter = ShapePresenter.create(activity, shape);
            shapePresenter.setListener(this);
            shapePresenter.attachTo(shapeContainer);
            applyShape();
        } else if (group instanceof RunModeItemView) {
            if (shape != null) {
                // A run-mode pick stores the item's label as the mode. It is ignored while shape
                // is null.
                int runMode = ((RunModeItemView) group).getLabel();
                shape.setRunMode(runMode);
                ShapeStore.save(shape);
                activity.getDordaVoView().setRunMode(runMode);
                EdgeLightingSettings.getInstance().setRunMode(runMode);
            }
        }
        // Runs after both branches, so a shape pick is pushed to the sinks twice.
        applyShape();
    }

    @Override
    public boolean onBeforeSelect(EqualizerSingleGroup2 group, int check) {
        // Always returns false.
        return false;
    }


    @Override
    public void onStyleSelected(BorderStyle borderStyle) {
        // Null or id 1001 clears the decoration in both the edge view and the settings. Any other
        // style wraps its drawable in a DecorateDrawable and pushes it to both.
        if (borderStyle != null && borderStyle.getId() != 1001) {
            Drawable drawable = DrawableUtils.getDrawable(activity, borderStyle.getDrawableId());
            DecorateDrawable decorateDrawable = new DecorateDrawable();
            decorateDrawable.setDrawable(drawable);
            activity.getDordaVoView().setDecorateDrawable(decorateDrawable);
            EdgeLightingSettings.getInstance().setDecorateDrawable(decorateDrawable);
            int tabPosition = borderStyle.getTabPosition();
            // Moves the strip to the style's tab when it differs, flagged as code-driven so the
            // grid is not scrolled away from the chosen style.
            if (tabPosition != tabLayout.getSelectedTabPosition()) {
                tabChangedByCode = true;
                tabLayout.getTabAt(tabPosition).select();
                lastTabPosition = tabLayout.getSelectedTabPosition();
            }
            tabLayout.setScrollPosition(tabPosition, 0f, true);
        } else {
            activity.getDordaVoView().setDecorateDrawable(null);
            EdgeLightingSettings.getInstance().setDecorateDrawable(null);
        }
        // On the first selection, if tab 0 is still selected, the indicator and the last synced tab
        // are set by hand once, leaving the grid where the style put it.
        if (initialTabPending && tabLayout.getSelectedTabPosition() == 0) {
            initialTabPending = false;
            tabLayout.setScrollPosition(0, 0f, true);
            lastTabPosition = 0;
        }

    }

    @Override
    public void onShapeChanged(EdgeShape shape) {
        // The presenter hands over the edited shape, which becomes the current one before it is
        // applied.
        this.shape = shape;
        applyShape();
    }

    @Override
    public void onPercentChanged(View group, float percent) {
        // Thickness, alpha and blur change shape and fall through to applyShape. The two speed
        // sliders write AppSettings, the edge view and EdgeLightingSettings directly, then return
        // without touching the shape.
        if (group == thicknessTune) {
            shape.setThickness(percent);
            // With auto alpha on, thickness drives alpha too. A thickness of 0.6 sets alpha to 0.6
            // and moves the alpha slider to match.
            if (AppSettings.getInstance().isAutoAlpha()) {
                shape.setAlpha(percent);
                alphaTune.setProgress(percent);
            }
        } else if (group == alphaTune) {
            shape.setAlpha(percent);
        } else if (group == blurTune) {
            shape.setBlur(percent);
        } else if (group == speedTune) {
            AppSettings.getInstance().setDegreesSpeed(percent);
            activity.getDordaVoView().setDegreesSpeed(percent);
            EdgeLightingSettings.getInstance().setDegreesSpeed(percent);
            return;
        } else if (group == runSpeedTune) {
            AppSettings.getInstance().setRunSpeed(percent);
            activity.getDordaVoView().setRunSpeed(percent);
            EdgeLightingSettings.getInstance().setRunSpeed(percent);
            return;
        } else {
            // Percent changes from any other view are ignored.
            return;
        }
        applyShape();
    }

    @Override
    public void onCheckChanged(ImageView view, boolean isChecked) {
        if (AppLogger.DEBUG) Log.e("EdgeDebug", "isChecked = " + isChecked);
        // Turning auto alpha on copies the thickness into alpha right away, so the two match
        // before any further drag.
        if (isChecked) {
            shape.setAlpha(shape.getThickness());
            alphaTune.setProgress(shape.getThickness());
            applyShape();
        }
        AppSettings.getInstance().setAutoAlpha(isChecked);
        // While auto alpha is on, the title, seek bar and bottom view of the alpha slider are
        // disabled.
        ViewUtils.setEnabledRecursively(alphaTune, !isChecked, new ViewUtils.ViewFilter<View>() {
            @Override
            public boolean accept(View view) {
                return view.getId() == R.id.tv_title
                        || view.getId() == R.id.seek_bar
                        || view.getId() == R.id.view_bottom;
            }
        });
    }

    @Override
    public void onClick(View view) {
        boolean selected;
        // Only the on and off views are handled. Any other click is ignored.
        if (view.getId() == R.id.mode_on) {
            selected = true;
        } else if (view.getId() == R.id.mode_off) {
            selected = false;
        } else {
            return;
        }
        // The highlight is set first, then the setting is saved and pushed to the edge view and
        // EdgeLightingSettings.
        setRunModeSelected(selected);
        AppSettings.getInstance().setRotateOrientation(selected);
        activity.getDordaVoView().setRotateOrientation(selected);
        EdgeLightingSettings.getInstance().setRotateOrientation(selected);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Consumes the flag set by code-driven selections, so those selections do not scroll the
        // grid.
        if (tabChangedByCode) {
            tabChangedByCode = false;
            return;
        }
        int position = tab.getPosition();
        tabLayout.setScrollPosition(position, 0f, true);

        // 获取每个标签对应的起始样式位置，并计算滚动目标
        int[] tabStartPositions = EqualizerData.getTabStartPositions();
        if (gridLayoutManager != null && tabStartPositions != null) {
            // Stops any fling, so momentum cannot carry the grid past the target.
            recyclerView.stopScroll();
            gridLayoutManager.scrollToPositionWithOffset(tabStartPositions[position], 0);
        }
        lastTabPosition = position;
        // The jump raises a scroll callback, whose first visible item could point at a different
        // tab. That callback is skipped.
        skipNextScroll = true;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Syncs the color checkbox with the preset-edge flag and refreshes the color group's
     * selection.
     */
    public void refreshCheckBox() {
        if (colorCheckBox != null)
            colorCheckBox.setChecked(!AppSettings.getInstance().isUsePresetEdge());
        if (edgeColorGroup != null)
            edgeColorGroup.refreshSelection(true);
    }

    /**
     * Resumes the animation that pauseAnimation stops.
     */
    public void startAnimation() {
        if (animationHelper != null) {
            animationHelper.start();
        }
    }

}
