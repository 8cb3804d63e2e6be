/*
 * Runs the edge-lighting settings screen: a toolbar with a reset button and an on/off switch, plus
 * a panel shown as the only row of a vertical RecyclerView. initViews builds the toolbar, creates
 * the panel, wires up the list, applies the stored switch state and then loads the edge list. The
 * edge list is fetched on a background executor and handed to the panel on the UI thread. The
 * enabledState field, set through setEnabledState, controls whether the panel can be edited,
 * whether the reset button is enabled and whether a reset can happen. Lifecycle callbacks start
 * and pause the panel animation, and start() opens a tablet subclass on tablets.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import effect.AudioEffectManager;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityDordaVoIpad;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.prisario.base.activity.DialogActionListener;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import advert.AdManager;
import app.equalizer.util.AppSettings;

import app.thread.ThreadExecutors;
import data.EdgeRepository;

import dialog.AlertDialogFragment;

import java.util.List;

import lighting.ColorThemes;
import lighting.EdgeLightingSettings;

import app.dordavo.ui.DordaVoPanel;

import app.equalizer.util.PurchaseManager;

import app.equalizer.res.DrawableIds;
import app.equalizer.res.EqualizerIds;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import app.theme.ThemeManager;

import app.util.ColorUtils;
import app.equalizer.util.ActivityUtils;

import audio.ToolbarUtils;

public class ActivityDordaVo extends BaseActivity {
    /**
     * Null until initViews runs, which is why setEnabledState, the lifecycle callbacks and
     * loadEdges check it first.
     */
    private DordaVoPanel panel;
    private ImageView resetButton;
    private int counter;
    private Toolbar toolbar;
    private ActivityDordaVo.EdgeAdapter listAdapter;
    /**
     * Mirrors the toolbar switch and is read by onResetClicked to decide whether a reset may
     * start.
     */
    private boolean enabledState;
    private RecyclerView recyclerView;

    private void goBack(View view) { this.onBackPressed(); }

    /**
     * A reset needs the panel, the enabled state and a purchase. Without a purchase a toast is
     * shown, and when lighting is off the tap does nothing.
     */
    private void onResetClicked(View view) {
        if(this.panel != null && this.enabledState) {
            if(PurchaseManager.isPurchased()) {
                this.showResetDialog();
            } else {
                AudioEffectManager.showToast(this,this.getString(EqualizerIds.purchase_required));
            }
        }

    }

    /**
     * Only removes the entity from ColorThemes. The caller in showDeleteDialog then calls
     * loadEdges so the panel shows the updated list.
     */
    private static void deleteEntity(EdgeEntity entity, DialogActionListener listener, int which) {
        ColorThemes.getInstance().removeEntity(entity);
    }

    private void resetAll(DialogActionListener listener, int which) {
        // Runs from the reset dialog's confirm callback and only acts on the panel's own settings.
        this.panel.resetSettings();
        AudioEffectManager.showToast(this,this.getString(EqualizerIds.reset_done));
    }

    private void showResetDialog() {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance();
        dialogFragment.setTitle(this.getString(EqualizerIds.reset_title)).setMessage(this.getString(EqualizerIds.reset_message)).setPositiveText(this.getString(EqualizerIds.cancel)).setNegativeText(this.getString(EqualizerIds.reset)).setOnConfirmListener((listener, which) -> this.resetAll(listener,which));
        dialogFragment.show(this.getSupportFragmentManager(),null);
    }

    public static void start(Context context) {
        // On a tablet, as ActivityUtils.isTablet reports it, the ActivityDordaVoIpad subclass is
        // opened instead of this class.
        AndroidUtil.start(context, ActivityUtils.isTablet(context) ? ActivityDordaVoIpad.class : ActivityDordaVo.class);
    }

    public void showDeleteDialog(EdgeEntity entity) {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance();
        // Once the entity is deleted, loadEdges fetches the list again so the deleted edge leaves
        // the panel.
        dialogFragment.setTitle(this.getString(EqualizerIds.delete)).setMessage(this.getString(EqualizerIds.delete_message)).setPositiveText(this.getString(EqualizerIds.cancel)).setNegativeText(this.getString(EqualizerIds.delete)).setOnConfirmListener((listener, which) -> { deleteEntity(entity,listener,which); loadEdges(); });
        dialogFragment.show(this.getSupportFragmentManager(),null);
    }

    /**
     * The panel is nested inside recyclerView and can use this to stop the list from taking over
     * its touch gestures. Calls made before initViews assigns recyclerView do nothing.
     */
    public void setInterceptDisallowed(boolean disallow) {
        if(this.recyclerView != null) {
            this.recyclerView.requestDisallowInterceptTouchEvent(disallow);
        }

    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        TranslucentBarFrameLayout layout = view.findViewById(StringIds.edge_root);
        int barColor;
        // A light theme gets opaque light grey bars; a dark theme gets white at alpha 0x08, which
        // is almost transparent.
        if(ThemeManager.getInstance().getCurrentTheme().isLight()) {
            barColor = 0xFFF4F4F4;
        } else {
            barColor = 0x08FFFFFF;
        }

        layout.setStatusBarColor(barColor);
        layout.setNavigationBarColor(barColor);
        this.toolbar = view.findViewById(StringIds.toolbar);
        this.toolbar.setNavigationIcon(DrawableIds.ic_back);
        this.toolbar.setTitle(EqualizerIds.edge_lighting);
        this.toolbar.setNavigationOnClickListener((clicked) -> this.goBack(clicked));
        ToolbarUtils.fitTitleText(this.toolbar);
        // The view parameter is reassigned to the inflated action layout, so the reset and switch
        // lookups below search that layout. The RecyclerView is found on the activity instead.
        view = this.getLayoutInflater().inflate(StyleIds.layout_edge_toolbar_actions,null);
        // Wrap-content width at full toolbar height, with END | CENTER_VERTICAL gravity, keeps the
        // actions at the trailing edge of the toolbar.
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        this.toolbar.addView(view,params);
        this.resetButton = view.findViewById(StringIds.edge_reset);
        this.resetButton.setOnClickListener((clicked) -> this.onResetClicked(clicked));
        SwitchCompat switchView = view.findViewById(StringIds.edge_switch);
        // A click listener fires only on user taps, so the setChecked call below, which restores
        // the saved state, does not write the settings again.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                CompoundButton button = (SwitchCompat)clicked;
                // The same flag goes to three holders so they stay in step, and then the screen's
                // own state follows.
                AppSettings.getInstance().setLightingEnabled(button.isChecked());
                ColorThemes.getInstance().setEnabled(button.isChecked());
                EdgeLightingSettings.getInstance().setEnabled(button.isChecked());
                ActivityDordaVo.this.setEnabledState(button.isChecked());
            }
        });
        // Must be created before the adapter is attached, because onCreateViewHolder uses the
        // panel's root view.
        this.panel = new DordaVoPanel(this);
        this.recyclerView = this.findViewById(StringIds.recycler_view);
        this.listAdapter = new ActivityDordaVo.EdgeAdapter();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        // Blocks focus from moving into the panel's child views.
        this.recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.listAdapter);
        this.panel.setNestedParent(this.recyclerView);
        // The stored flag sets the switch first, and setEnabledState then applies it to the panel,
        // the reset button and the list.
        switchView.setChecked(AppSettings.getInstance().isLightingEnabled());
        this.setEnabledState(switchView.isChecked());
        this.loadEdges();
    }

    @Override
    protected int getLayoutId() {
        return StyleIds.activity_edge_lighting;
    }

    /**
     * Each target is checked for null, so this can be called before initViews.
     * notifyDataSetChanged rebinds the single row, which applies the theme again.
     */
    public void setEnabledState(boolean enabled) {
        this.enabledState = enabled;
        if(this.panel != null) {
            this.panel.setEditable(enabled);
        }

        if(this.resetButton != null) {
            this.resetButton.setEnabled(enabled);
        }

        if(this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onEdgeColorsChanged(int[] colors) {
        super.onEdgeColorsChanged(colors);
        // Keeps the panel's checkbox state in line with the new edge colours.
        this.panel.refreshCheckBox();
    }

    @Override
    public void onThemeChanged(BaseColorTheme theme) {
        super.onThemeChanged(theme);
        // The disabled state is listed first because a ColorStateList uses the first state set
        // that matches. The button is grey when disabled and uses the theme's primary text colour
        // when enabled.
        ImageViewCompat.setImageTintList(this.resetButton, new ColorStateList(new int[][]{ColorUtils.STATE_DISABLED, ColorUtils.STATE_ENABLED}, new int[]{0xFFB2B2B2, theme.getPrimaryTextColor()}));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reduces the configuration to a single flag, true only for landscape.
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationChanged(boolean landscape) {
        if(this.panel != null) {
            this.panel.setLandscape(landscape);
        }

    }

    public void loadEdges() {
        ThreadExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. The result is posted back with runOnUiThread because the
                // panel's views may only be changed on the UI thread.
                List edges = EdgeRepository.getInstance().getEdges();
                ActivityDordaVo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ActivityDordaVo.this.panel != null) {
                            ActivityDordaVo.this.panel.setColorList(edges);
                        }

                    }
                });
            }
        });
    }

    @Override
    public boolean isLightingAlwaysOff() {
        // Always reports true for this screen.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing ads and releasing ColorThemes happen on every pause, even when the activity
        // stays visible.
        AdManager.pause();
        ColorThemes.getInstance().release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(this.panel != null) {
            // After onStop, returning to the screen runs onRestart and then onResume, and each of
            // them starts the animation.
            this.panel.startAnimation();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.panel != null) {
            this.panel.startAnimation();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(this.panel != null) {
            // Pairs with the startAnimation calls, so the animation stops while the screen is
            // hidden.
            this.panel.pauseAnimation();
        }
    }

    // Single-row adapter that hosts the edge lighting panel view.
    private class EdgeAdapter extends RecyclerView.Adapter {
        public EdgeAdapter() {
        }

        @Override
        public int getItemCount() {
            // The only row is the panel itself.
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rebinding, including after notifyDataSetChanged, applies the current theme to the
            // panel's view again.
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the panel's existing root view instead of inflating a new one. With a single
            // row, only one holder is needed.
            return new ActivityDordaVo.EdgeViewHolder(ActivityDordaVo.this.panel.getRootView());
        }
    }

    /**
     * A plain holder with no fields, because all of the row's behaviour lives in the panel.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {
        public EdgeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
