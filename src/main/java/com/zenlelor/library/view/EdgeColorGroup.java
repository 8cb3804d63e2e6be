/*
 * A vertical panel with four tabs and a container of EdgeColorView swatches. Picking a tab fills
 * the swatches with that tab's colour group from ColorThemes. Tapping a swatch saves it in
 * AppSettings as the preset edge colour and tells ColorThemes that the colour changed. Selection
 * has two layers: the chosen tab, kept in selectedIndex and selectedView, and the marked swatch,
 * which is the one whose id matches the saved preset position. refreshSelection rebuilds both from
 * settings, and on large screens swatch sizes follow landscape or portrait.
 */
package com.zenlelor.library.view;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import lighting.ColorThemes;

import com.lb.library.AppHolder;

import model.EdgeColor;

import app.equalizer.res.R;

import app.equalizer.util.AppSettings;

import app.util.DensityUtils;
import app.util.ScreenUtils;
import app.equalizer.util.ActivityUtils;

public class EdgeColorGroup extends LinearLayout implements
        View.OnClickListener,
        EdgeColorView.OnEdgeColorViewClickListener {

    private TextView firstTab;

    private TextView secondTab;

    private TextView thirdTab;

    private TextView fourthTab;

    /**
     * Tab currently shown and its group index; refreshSelection(true) reuses them when no preset
     * is saved.
     */
    private View selectedView;

    private int selectedIndex = 0;

    private ConstraintLayout colorContainer;

    public EdgeColorGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeColorGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        initViews(context);
    }

    /**
     * Large screens use a separate layout, and each swatch is sized there. In landscape it is a
     * square of the computed width; in portrait it is 0 by 0, which in ConstraintLayout means the
     * constraints decide the size.
     */
    private void initViews(Context context) {
        boolean largeScreen = ActivityUtils.isLargeScreen(context);
        boolean landscape = ActivityUtils.isLandscape(context);

        int layoutId = largeScreen ? R.layout.edge_color_group_foldable : R.layout.edge_color_group;
        inflate(context, layoutId, this);

        findViewById(R.id.color_add_1).setOnClickListener(this);
        findViewById(R.id.color_add_2).setOnClickListener(this);
        findViewById(R.id.color_add_3).setOnClickListener(this);
        findViewById(R.id.color_add_4).setOnClickListener(this);

        firstTab = findViewById(R.id.text1);
        secondTab = findViewById(R.id.text2);
        thirdTab = findViewById(R.id.text3);
        fourthTab = findViewById(R.id.text4);

        this.colorContainer = findViewById(R.id.color_container);

        int childCount = colorContainer.getChildCount();
        // Screen width minus 20 dp margins on both sides and 28 dp gaps between swatches, split
        // evenly. At 2 px per dp, a 1080 px screen with 5 swatches gives (1080 − 80 − 224) / 5 =
        // 155 px.
        int width = (ScreenUtils.getScreenWidth(context, true) - DensityUtils.dpToPx(context, 20) * 2
                - DensityUtils.dpToPx(context, 28) * (childCount - 1)) / childCount;
        for (int i = 0; i < childCount; i++) {
            EdgeColorView colorView = (EdgeColorView) colorContainer.getChildAt(i);
            colorView.setOnEdgeColorViewClickListener(this);
            if (largeScreen) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) colorView.getLayoutParams();
                if (landscape) {
                    params.width = width;
                    params.height = width;
                } else {
                    params.width = 0;
                    params.height = 0;
                }
                colorView.setLayoutParams(params);
            }
        }

        // The initial selection follows the saved preset, or the first tab when no preset is
        // saved.
        refreshSelection(false);
    }

    @Override
    public void onColorClick(View view, EdgeColor edgeColor) {
        if (edgeColor == null || edgeColor.getColors() == null || edgeColor.getColors().length == 0) {
            return;
        }
        for (int i = 0, n = colorContainer.getChildCount(); i < n; i++) {
            colorContainer.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
        // apply color.
        AppSettings.getInstance().setUsePresetEdge(true);
        AppSettings.getInstance().setPresetEdgePosition(edgeColor.getId());

        ColorThemes.getInstance().notifyColorChanged();
    }

    /**
     * Resizes the swatches only on large screens, as initViews does, using the application's
     * screen width. isHorizonal chooses the square size over 0 by 0 constraint sizing, and nothing
     * happens before colorContainer has been found.
     */
    public void updateItemSize(boolean isHorizonal) {
        Application context = AppHolder.getInstance().getApplication();

        boolean largeScreen = ActivityUtils.isLargeScreen(context);
        if (!largeScreen) {
            return;
        }

        if (colorContainer != null) {
            int childCount = colorContainer.getChildCount();
            int width = (ScreenUtils.getScreenWidth(context, true) - DensityUtils.dpToPx(context, 20) * 2
                    - DensityUtils.dpToPx(context, 28) * (childCount - 1)) / childCount;
            for (int i = 0; i < colorContainer.getChildCount(); i++) {
                EdgeColorView colorView = (EdgeColorView) colorContainer.getChildAt(i);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) colorView.getLayoutParams();
                if (isHorizonal) {
                    params.width = width;
                    params.height = width;
                } else {
                    params.width = 0;
                    params.height = 0;
                }
                colorView.setLayoutParams(params);
            }
        }
    }

    /**
     * With ignoreNoApply set and no saved preset, the current tab is reselected to refresh its
     * swatches. Otherwise the tab holding the saved preset's group is chosen, or the first tab
     * when no preset is saved.
     */
    public void refreshSelection(boolean ignoreNoApply) {
        boolean hasSelection = AppSettings.getInstance().isUsePresetEdge();
        if (!hasSelection && ignoreNoApply) {
            selectColor(selectedIndex, selectedView);
        } else {
            int index = 0;
            View selectionView = firstTab;
            if (hasSelection) {
                ColorThemes theme = ColorThemes.getInstance();
                int selectedColor = AppSettings.getInstance().getPresetEdgePosition();
                int selectedThemeIndex = theme.getGroupIndex(selectedColor);
                if (selectedThemeIndex == 0) {
                    selectionView = firstTab;
                } else if (selectedThemeIndex == 1) {
                    selectionView = secondTab;
                    index = selectedThemeIndex;
                } else if (selectedThemeIndex == 2) {
                    selectionView = thirdTab;
                    index = selectedThemeIndex;
                } else {
                    selectionView = fourthTab;
                    index = selectedThemeIndex;
                }
            }
            selectColor(index, selectionView);
        }
    }

    @Override
    public void onClick(View view) {
        // The four add buttons map to tabs 0 to 3; any other id is ignored.
        int id = view.getId();
        int index;
        View currentView;
        if (id == R.id.color_add_1) {
            index = 0;
            currentView = firstTab;
        } else if (id == R.id.color_add_2) {
            index = 1;
            currentView = secondTab;
        } else if (id == R.id.color_add_3) {
            index = 2;
            currentView = thirdTab;
        } else if (id == R.id.color_add_4) {
            index = 3;
            currentView = fourthTab;
        } else {
            return;
        }
        selectColor(index, currentView);
    }

    /**
     * Marks only the given tab and remembers it and its index, then gives child i of the container
     * the group's colour i, so the group must hold at least as many colours as there are swatches.
     * A swatch is marked only when presets are in use and its id equals the saved position. A null
     * view changes nothing.
     */
    public void selectColor(int index, View view) {
        if (view == null) {
            return;
        }
        firstTab.setSelected(false);
        secondTab.setSelected(false);
        thirdTab.setSelected(false);
        fourthTab.setSelected(false);
        view.setSelected(true);
        selectedView = view;
        selectedIndex = index;
        EdgeColor[] colors = ColorThemes.getInstance().getGroupColors(index);
        boolean hasSelection = AppSettings.getInstance().isUsePresetEdge();
        int selectedColor = AppSettings.getInstance().getPresetEdgePosition();
        for (int i = 0, n = colorContainer.getChildCount(); i < n; i += 1) {
            EdgeColorView child = (EdgeColorView) colorContainer.getChildAt(i);
            child.setEdgeColor(colors[i]);
            boolean isSelected = hasSelection && selectedColor == colors[i].getId();
            child.setSelected(isSelected);
        }
    }
}
