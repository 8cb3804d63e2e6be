/*
 * Audio settings screen: initViews finds each preference row, attaches most of them to this
 * activity's onClick, and uses a feature flag, the battery-tip setting and consent info to decide
 * which rows are shown. onResume reads preferences and permission states back into the row toggles
 * each time the screen returns, so a permission granted in system settings shows up there. onClick
 * sends each row id to a dialog, another activity or a direct preference flip; the theme-colour
 * and boost-level branches instead share one dialogFragment.show at the end. The volume-limit list
 * saves its choice as an index counted from the end of VOLUME_PERCENTS, and the static helpers
 * turn that back into a scale factor for other callers.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivitySettingsPad;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.PreferenceItemView2;
import com.zenlelor.library.view.edge.EdgeLightColorPreView;
import app.dialog3.BaseDialog;
import com.prisario.equalizer.activity.ActivityBillingPurchase;
import com.prisario.equalizer.activity.ActivityFaq;
import com.prisario.equalizer.activity.ActivityFeedback;
import com.prisario.equalizer.activity.ActivitySubscriptionManager;
import com.prisario.equalizer.activity.BatteryOptimizationActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import base.BaseDialogFragment;
import app.billing2.BillingState;
import app.common.LocaleUtils;
import compat.DrawableUtils;
import app.equalizer.AppConfig;
import consent.ConsentInfo;
import consent.ConsentManager;
import core.AppHelper;
import app.equalizer.util.AppSettings;
import core.BatteryOptimizationHelper;
import app.equalizer.util.FastClickChecker;
import app.equalizer.util.OverlayPermissionUtils;
import dialogs.BoostLevelDialog;
import app.ui.volume.BoosterSliderDialog;
import app.ui.volume.BoosterWarningDialog;
import dialogs.ConfirmDialog;
import app.ui.volume.ThemeColorFragment;
import data.EdgeRepository;
import app.thread.ThreadExecutors;
import subscribe.SubscriptionEventAnnotation;
import app.feature.FeatureFlags;
import manager.GiftManager;
import audio.EqualizerDataHelper;
import audio.ToolbarUtils;
import locale.LocaleHelper;
import lighting.ColorThemes;
import permission.PermissionHelper;
import permission.PermissionRequest;
import app.equalizer2.ToggleState;
import policy.PolicyParams;
import app.prefs.PrefsKeys;
import res.Dimens;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Menus;
import res.Strings;
import app.model.PanelStateRequest;
import app.theme.ThemeManager;
import app.util.ColorUtils;
import app.util.BackgroundExecutor;
import app.util.RomUtil;
import app.equalizer.util.ActivityUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util.WindowUtils;
import app.dialog3.ListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One onClick handles every row and the VIP banner. The fields hold views found in initViews,
 * which onResume and the dialog callbacks later update.
 */
public class ActivitySettings extends BaseActivity implements View.OnClickListener {
    /**
     * Matches VOLUME_PERCENTS position by position and supplies the volume-limit dialog rows, so
     * both arrays must keep the same length and order.
     */
    private static final String[] VOLUME_LABELS = {"60%", "70%", "80%", "90%", "100%"};
    private PreferenceItemView2 themeColorItem;
    private PreferenceItemView2 permissionItem;
    private PreferenceItemView2 autoStartItem;
    private PreferenceItemView2 bassItem;
    private PreferenceItemView2 virtualizerItem;
    private PreferenceItemView2 floatingWindowItem;
    private PreferenceItemView2 languageItem;
    private PreferenceItemView2 consentItem;
    private PreferenceItemView2 batteryItem;
    private EdgeLightColorPreView edgePreview;
    private TranslucentBarLinearLayout translucentBarLinearLayout;
    private PermissionHelper permissionHelper;
    /**
     * Stays -1 until onThemeChanged stores the theme index, and is passed as the accent colour of
     * the volume-limit dialog.
     */
    private int themeColor = -1;
    private View vipBanner;
    private View vipBannerDivider;
    /**
     * Ascending order, so a dialog row position is also an index here; getVolumeScale divides the
     * entry by 100.
     */
    private static final int[] VOLUME_PERCENTS = {60, 70, 80, 90, 100};
    private TextView volumeTextView;
    private TextView vipTitleView;
    private GradientDrawable themeColorDrawable;
    private Toolbar toolbar;
    private View permissionDivider;
    private View batteryDivider;

    /**
     * Row adapter for the volume-limit list that restyles each row after the base styling.
     */
    public static class VolumeItemAdapter extends ListDialog.ListAdapter {
        public VolumeItemAdapter(Context context, ListDialog.ListParams params) {
            super(context, params);
        }

        @Override
        protected void styleRow(ListDialog.ViewHolder viewHolder, int position) {
            super.styleRow(viewHolder, position);
            TextView textView = viewHolder.getTextView();
            int itemColor = params.itemColor;
            // itemColor is passed for both arguments, so the row text keeps one colour in both
            // states the helper builds.
            textView.setTextColor(ColorUtils.createSelectColors(itemColor, itemColor));
            // The list-item background is only applied when a context with resources is present,
            // otherwise the base styling stays.
            if (context != null && context.getResources() != null) {
                ViewUtils.setBackground(viewHolder.getRootView(), DrawableUtils.getDrawable(context, Drawables.listItemBackground));
            }
        }
    }

    /**
     * Applies a tapped row of the volume-limit list as the new maximum boost.
     */
    class VolumeLimitClickListener implements AdapterView.OnItemClickListener {
        VolumeLimitClickListener() {
        }

        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            // Closes the list dialog before the new limit is applied.
            BaseDialog.dismissAll();
            // Saved reversed: tapping row 1 (70%) stores 5 - 1 - 1 = 3, and getVolumeIndex turns 3
            // back into 5 - 1 - 3 = 1.
            PrefsKeys.setMaxAllowedBoost(ActivitySettings.VOLUME_PERCENTS.length - 1 - position);
            EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
            float current = helper.getLoudness();
            // Row position maps straight to the scale, e.g. row 1 gives 70 / 100 = 0.7.
            float limit = ActivitySettings.getVolumeScale(position);
            // Lower the current boost when it exceeds the newly chosen limit
            if (current > limit) {
                // Only lowers the loudness and never raises it: with loudness 0.9, picking 60%
                // sets it to 0.6, while loudness 0.5 stays as it is.
                helper.setLoudnessEnhancer(limit, true, 102);
            }
            // The notification and widgets are refreshed after every pick, even when the loudness
            // did not change.
            helper.updateNotification();
            helper.requestWidgetUpdate(false, false, false);
        }
    }

    /**
     * Also serves as the BoostLevelDialog selection callback. The null check matters because
     * volumeTextView is only found when feature flag 1 is on.
     */
    private void updateVolumeText(int percent) {
        if (volumeTextView != null) {
            volumeTextView.setText(getString(Strings.boostLevelFormat, percent));
        }
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        translucentBarLinearLayout = view.findViewById(Ids.rootLayout);
        // Bottom padding for the navigation bar is allowed only for non-free users;
        // onEventBillingStateChanged sets it again when billing changes.
        translucentBarLinearLayout.setAllowNavigationBarPaddingBottom(!AppConfig.isFreeUser);
        toolbar = view.findViewById(Ids.toolbar);
        toolbar.setNavigationIcon(Drawables.icBack);
        toolbar.setTitle(Strings.settings);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.inflateMenu(Menus.settings);
        // vipBanner is read when the item is clicked, after initViews has assigned it further
        // down, so any toolbar menu item acts as a tap on the VIP banner.
        toolbar.setOnMenuItemClickListener(item -> {
            onClick(vipBanner);
            return true;
        });
        ToolbarUtils.fitTitleText(toolbar);
        vipBanner = view.findViewById(Ids.vipBanner);
        vipBanner.setOnClickListener(this);
        vipTitleView = view.findViewById(Ids.vipTitle);
        vipBannerDivider = view.findViewById(Ids.vipBannerDivider);
        // Runs after the menu is inflated and the VIP views are found; refreshVipState null-checks
        // each view and skips any that are not set.
        refreshVipState();
        // Must be assigned before onResume, whose updatePermissionState and updateFloatingState
        // call it without a null check.
        permissionHelper = PermissionHelper.getInstance();
        themeColorItem = view.findViewById(Ids.settingThemeColor);
        themeColorItem.setOnClickListener(this);
        view.findViewById(Ids.settingPurchase).setOnClickListener(this);
        bassItem = view.findViewById(Ids.settingBass);
        bassItem.setOnClickListener(this);
        virtualizerItem = view.findViewById(Ids.settingVirtualizer);
        virtualizerItem.setOnClickListener(this);
        floatingWindowItem = view.findViewById(Ids.settingFloatingWindow);
        floatingWindowItem.setOnClickListener(this);
        view.findViewById(Ids.settingVolumeLimit).setOnClickListener(this);
        view.findViewById(Ids.settingDordaVo).setOnClickListener(this);
        permissionItem = view.findViewById(Ids.settingPermission);
        permissionItem.setOnClickListener(this);
        permissionDivider = view.findViewById(Ids.settingPermissionDivider);
        // Gets no click listener; onResume only sets its toggle from AppSettings.isAutoStart.
        autoStartItem = view.findViewById(Ids.settingAutoStart);
        languageItem = view.findViewById(Ids.settingLanguage);
        languageItem.setOnClickListener(this);
        consentItem = view.findViewById(Ids.settingConsent);
        consentItem.setOnClickListener(this);
        view.findViewById(Ids.settingSubscriptions).setOnClickListener(this);
        view.findViewById(Ids.settingConsentOptions).setOnClickListener(this);
        edgePreview = view.findViewById(Ids.edgeColorPreview);
        updateLanguageSummary();
        view.findViewById(Ids.settingTips).setOnClickListener(this);
        view.findViewById(Ids.settingFeedback).setOnClickListener(this);
        view.findViewById(Ids.settingShare).setOnClickListener(this);
        view.findViewById(Ids.settingPrivacy).setOnClickListener(this);
        view.findViewById(Ids.settingFaq).setOnClickListener(this);
        batteryItem = view.findViewById(Ids.settingBattery);
        batteryDivider = view.findViewById(Ids.settingBatteryDivider);
        Drawable tipsIcon = DrawableUtils.getDrawable(this, Drawables.icTips);
        // Places the tips icon at the end side of the battery row's tips view.
        batteryItem.getTipsView().setCompoundDrawablesWithIntrinsicBounds(null, null, tipsIcon, null);
        batteryItem.setOnClickListener(this);
        boolean showTip = AppSettings.getInstance().shouldShowBatteryTip();
        // The tip stays visible until the battery row is tapped; that tap saves false and hides
        // it.
        ViewUtils.setInvisible(batteryItem.getTipsView(), !showTip);
        View boostLevelItem = view.findViewById(Ids.settingBoostLevel);
        // With flag 1 off, the boost-level row is removed and volumeTextView stays null.
        if (FeatureFlags.isEnabled(1)) {
            volumeTextView = view.findViewById(Ids.boostLevelValue);
            updateVolumeText(AppConfig.getBoostPercent());
            boostLevelItem.setOnClickListener(this);
        } else {
            boostLevelItem.setVisibility(View.GONE);
        }
        // Consent info arrives through a callback, so the consent-options group keeps its layout
        // visibility until the callback runs.
        ConsentManager.getInstance().requestInfo(this, info -> updateConsentOptionsVisibility(view, info));
    }

    private static void updateConsentOptionsVisibility(View rootView, ConsentInfo info) {
        // The group is removed when consent is not required and shown when it is.
        ViewUtils.setGone(rootView.findViewById(Ids.consentOptionsGroup), !info.isRequired());
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activitySettings;
    }

    /**
     * One oval GradientDrawable is created lazily and reused, recoloured with the theme index on
     * each change. themeColor is stored even when the row is not set yet.
     */
    @Override
    public void onThemeChanged(BaseColorTheme theme) {
        super.onThemeChanged(theme);
        if (this.themeColorDrawable == null) {
            this.themeColorDrawable = new GradientDrawable();
        }
        if (this.themeColorItem != null) {
            this.themeColorDrawable.setShape(GradientDrawable.OVAL);
            this.themeColorDrawable.setColor(theme.getIndex());
            this.themeColorItem.setImageDrawable(this.themeColorDrawable);
        }
        this.themeColor = theme.getIndex();
    }

    @SubscriptionEventAnnotation
    public void onEventBillingStateChanged(BillingState billingState) {
        // isImmersiveMode returns AppConfig.isFreeUser, so full screen and the system bars are
        // applied again whenever billing status changes.
        WindowUtils.setFullScreen(this, isImmersiveMode());
        BaseColorTheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        WindowUtils.setSystemBars(this, currentTheme.isLight(), 0, currentTheme.isLight(), getBarColor(currentTheme));
        refreshVipState();
        // The padding flag is applied again 100 ms later through BackgroundExecutor;
        // requestApplyInsets makes the layout recompute its insets with it.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (translucentBarLinearLayout != null) {
                    translucentBarLinearLayout.setAllowNavigationBarPaddingBottom(!AppConfig.isFreeUser);
                    translucentBarLinearLayout.requestApplyInsets();
                }
            }
        }, 100L);
    }

    @SubscriptionEventAnnotation
    public void onPlayStateChanged(ToggleState toggleState) {
        updateDordaVoVisible(toggleState.getValue());
    }

    /**
     * Builds the edge preview colors on ThreadExecutors' executor and posts them to the main
     * thread, which is the only place edgePreview is changed.
     */
    public void loadPreviewColors() {
        ThreadExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List entities;
                // Preset mode builds one EdgeEntity per colour of the saved preset. Otherwise the
                // saved edges come from EdgeRepository.
                if (AppSettings.getInstance().isUsePresetEdge()) {
                    int index = AppSettings.getInstance().getPresetEdgePosition();
                    int[] colors = ColorThemes.getInstance().getColors(index);
                    if (colors == null) {
                        // A preset with no colours returns early, so the preview keeps whatever
                        // colours it last showed.
                        return;
                    }
                    // Each entity carries only its colour, which is enough for setPreviewColors.
                    entities = new ArrayList(colors.length);
                    for (int color : colors) {
                        EdgeEntity edgeEntity = new EdgeEntity();
                        edgeEntity.setColor(color);
                        entities.add(edgeEntity);
                    }
                } else {
                    entities = EdgeRepository.getInstance().getEdges();
                }
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // entities is final so this posted Runnable can capture the list built on
                        // the executor thread.
                        edgePreview.setPreviewColors(entities);
                    }
                });
            }
        });
    }

    /**
     * Free users see the VIP menu item, the vipTitle string and the banner with its divider.
     * Others get the item hidden, a fixed title text, and the banner and divider set to GONE (8)
     * instead of VISIBLE (0).
     */
    private void refreshVipState() {
        if (!(toolbar == null || toolbar.getMenu() == null)) {
            MenuItem vipItem = toolbar.getMenu().findItem(Ids.actionVip);
            if (vipItem != null) {
                vipItem.setVisible(AppConfig.isFreeUser);
            }
        }
        if (vipTitleView != null) {
            if (AppConfig.isFreeUser) {
                vipTitleView.setText(Strings.vipTitle);
            } else {
                vipTitleView.setText("VBooster VIP");
            }
        }
        if (vipBanner != null) {
            vipBanner.setVisibility(!AppConfig.isFreeUser ? 8 : 0);
            // vipBannerDivider is not null-checked; it is found in initViews right after
            // vipBanner.
            vipBannerDivider.setVisibility(!AppConfig.isFreeUser ? 8 : 0);
        }
    }

    private void updateLanguageSummary() {
        if (languageItem != null) {
            // Shows "follow system" when no language is saved or LocaleHelper has no locale;
            // otherwise it shows the display name of that locale.
            if (TextUtils.isEmpty(AppSettings.getInstance().getLocalLanguage()) || LocaleHelper.getLocale() == null) {
                languageItem.setSummery(getString(Strings.followSystem));
            } else {
                languageItem.setSummery(LocaleUtils.getLanguageName(LocaleHelper.getLocale()));
            }
        }
    }

    @Override
    protected boolean isImmersiveMode() {
        return AppConfig.isFreeUser;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 12: battery optimization request, 13: language selection
        if (requestCode == 12) {
            // Waits 1.5 s before checking the battery-optimization state again and hiding the row
            // if the exemption was granted.
            BackgroundExecutor.getInstance().postDelayed(this::updateBatteryOptimizationState, 1500L);
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            // A language change refreshes the summary, then tells EqualizerDataHelper so it can
            // refresh its language-dependent parts. Flag 128 is passed through unchanged.
            updateLanguageSummary();
            EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
            helper.notifyLanguageChanged(true);
            helper.onEffectLoaded(PanelStateRequest.create().withFlag(128));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickChecker flags as too fast are dropped completely.
        if (!FastClickChecker.isFastClick()) {
            // This branch does not return. After starting the purchase screen, the id matches none
            // of the branches below and reaches the final else-if, whose id check returns.
            if (v.getId() == Ids.settingPurchase) {
                ActivityBillingPurchase.start(this);
            }
            // Assigned only in the theme-colour and boost-level branches; every other branch
            // returns before the shared show call.
            BaseDialogFragment dialogFragment;
            if (v.getId() == Ids.settingThemeColor) {
                dialogFragment = ThemeColorFragment.newInstance();
            } else if (v.getId() == Ids.settingBass) {
                BoosterSliderDialog.newInstance().show(getSupportFragmentManager(), null);
                return;
            } else if (v.getId() == Ids.settingVirtualizer) {
                // Flips the toggle from its current state, then saves whatever the row reports
                // after the flip.
                virtualizerItem.setSelected(!virtualizerItem.isToggleChecked());
                PrefsKeys.setVirtualizerEnabled(virtualizerItem.isToggleChecked());
                return;
            } else if (v.getId() == Ids.settingFloatingWindow) {
                // The preference is set to true before the permission check, so a grant made from
                // the dialog's settings screen turns the window on in updateFloatingState when the
                // screen resumes.
                PrefsKeys.setFloatingBall(true);
                if (!OverlayPermissionUtils.canDrawOverlays(this)) {
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(true);
                    // Cancelling or dismissing this dialog clears the row's selection; the
                    // positive button asks for overlay permission.
                    confirmDialog.setTitle(getString(Strings.permissionTitle)).setMessage(getString(Strings.floatingPermissionMessage)).setNegativeText(getString(Strings.cancel)).setPositiveText(getString(Strings.grant))
                            .setOnPositiveListener(this::onFloatingPermissionPositive).setOnNegativeListener(this::onFloatingPermissionNegative)
                            .setOnDismissListener(this::onFloatingPermissionDismiss);
                    confirmDialog.show(getSupportFragmentManager(), null);
                    return;
                }
                // With overlay permission, waits 200 ms, checks again, then flips the row, saves
                // the preference and enables the floating window.
                BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (OverlayPermissionUtils.canDrawOverlays(ActivitySettings.this)) {
                            floatingWindowItem.setSelected(!floatingWindowItem.isToggleChecked());
                            PrefsKeys.setFloatingBall(floatingWindowItem.isToggleChecked());
                            app.floatwindow.FloatingWindow.getInstance().setEnabled(true);
                        } else if (PrefsKeys.isFloatingBallEnabled()) {
                            floatingWindowItem.setSelected(false);
                            PrefsKeys.setFloatingBall(false);
                        }
                    }
                }, 200L);
                return;
            } else if (v.getId() == Ids.settingVolumeLimit) {
                showVolumeDialog();
                return;
            } else if (v.getId() == Ids.settingDordaVo) {
                ActivityDordaVo.start(this);
                return;
            } else if (v.getId() == Ids.settingPermission) {
                // Asks for notification permission through a confirm dialog. onResume hides this
                // row once the permission is granted.
                showPermissionDialog(PermissionRequest.of(PermissionHelper.NOTIFICATION));
                return;
            } else if (v.getId() == Ids.settingTips) {
                BoosterWarningDialog.newInstance().show(getSupportFragmentManager(), "DialogTips");
                return;
            } else if (v.getId() == Ids.vipBanner) {
                GiftManager.getInstance().show(this);
                return;
            } else if (v.getId() == Ids.settingFeedback) {
                ActivityFeedback.launch(this);
                return;
            } else if (v.getId() == Ids.settingShare) {
                AppHelper.share(this);
                return;
            } else if (v.getId() == Ids.settingPrivacy) {
                // PolicyParams carries the page title and two policy page addresses, one
                // Chinese-language page and one default page.
                PrivacyPolicyActivity.start(this, new PolicyParams().setTitle(getString(Strings.privacyPolicy)).setChineseUrl("https://policy.example/app/privacy_cn.html").setUrl("https://policy.example/app/privacy.html"));
                return;
            } else if (v.getId() == Ids.settingConsent) {
                // Flips personalised consent and mirrors the new value on the row without waiting
                // for any callback.
                boolean personalized = ConsentManager.getInstance().isPersonalized();
                ConsentManager.getInstance().setPersonalized(!personalized);
                consentItem.setSelected(!personalized);
                return;
            } else if (v.getId() == Ids.settingConsentOptions) {
                ConsentManager.getInstance().showSettings(this);
                return;
            } else if (v.getId() == Ids.settingSubscriptions) {
                ActivitySubscriptionManager.launch(this);
                return;
            } else if (v.getId() == Ids.settingBattery) {
                // Tapping the row saves the tip as dismissed, so it stays hidden on later visits.
                AppSettings.getInstance().setShowBatteryTip(false);
                ViewUtils.setInvisible(batteryItem.getTipsView(), true);
                // The two ROMs RomUtil checks for get a dedicated guide activity. Other devices
                // ask the system directly with request code 12; when the request cannot start, a
                // toast appears.
                if (RomUtil.isVivo() || RomUtil.isOppo()) {
                    BatteryOptimizationActivity.launch(this);
                    return;
                } else {
                    if (!BatteryOptimizationHelper.requestIgnore(this, 12)) {
                        ToastUtils.show(this, Strings.openSettingsFailed);
                    }
                    return;
                }
            } else if (v.getId() == Ids.settingFaq) {
                ActivityFaq.start(this);
                return;
            } else if (v.getId() == Ids.settingLanguage) {
                // Request code 13 makes onActivityResult refresh the language summary when the
                // result is RESULT_OK.
                ActivitySelectLanguage.start(this, 13);
                return;
            } else if (v.getId() != Ids.settingBoostLevel) {
                return;
            } else {
                BoostLevelDialog boostLevelDialog = BoostLevelDialog.newInstance();
                // A level picked in the dialog updates the boost-level text through
                // updateVolumeText.
                boostLevelDialog.setOnLevelSelectedListener(this::updateVolumeText);
                dialogFragment = boostLevelDialog;
            }
            dialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * The negative button closes every dialog, including the volume-limit list.
     */
    private static void onVolumeDialogCancel(DialogInterface dialogInterface, int which) {
        BaseDialog.dismissAll();
    }

    /**
     * Starts the permission request; the row's visibility is updated by updatePermissionState on
     * the next onResume.
     */
    private void onPermissionDialogConfirm(PermissionRequest request, BaseDialog baseDialog, int which) {
        permissionHelper.request(this, request);
    }

    private void onFloatingPermissionPositive(BaseDialog baseDialog, int which) {
        // When the overlay settings screen opens, that the request was shown is recorded; when it
        // fails to open, a toast appears. The row is not changed here.
        if (OverlayPermissionUtils.requestOverlayPermission(this)) {
            OverlayPermissionUtils.setOverlayRequestShown(true);
        } else {
            ToastUtils.show(this, Strings.openSettingsFailed);
        }
    }

    private void onFloatingPermissionNegative(BaseDialog baseDialog, int which) {
        // Declining leaves the row unselected, even though onClick has already saved the
        // preference as true.
        floatingWindowItem.setSelected(false);
    }

    private void onFloatingPermissionDismiss(DialogInterface dialogInterface) {
        floatingWindowItem.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The edge preview is rebuilt on every resume, so edge changes made on other screens
        // appear when returning.
        loadPreviewColors();
        autoStartItem.setSelected(AppSettings.getInstance().isAutoStart());
        bassItem.setSelected(PrefsKeys.isBassEnabled());
        consentItem.setSelected(ConsentManager.getInstance().isPersonalized());
        virtualizerItem.setSelected(PrefsKeys.isVirtualizerEnabled());
        updateLanguageSummary();
        updatePermissionState();
        updateFloatingState();
        // Also runs 1.5 s after the request-code-12 result, through onActivityResult.
        updateBatteryOptimizationState();
    }

    private void updateBatteryOptimizationState() {
        // Once the app is already exempt from battery optimization, the row and its divider are
        // removed.
        boolean ignoring = BatteryOptimizationActivity.isIgnoringOptimizations(this);
        ViewUtils.setGone(batteryItem, ignoring);
        if (batteryDivider != null) {
            ViewUtils.setGone(batteryDivider, ignoring);
        }
    }

    private void updatePermissionState() {
        // A state code of 0 is taken as granted, and the row and its divider are then removed.
        boolean granted = permissionHelper.getState(this, PermissionHelper.NOTIFICATION).getCode() == 0;
        ViewUtils.setGone(permissionItem, granted);
        ViewUtils.setGone(permissionDivider, granted);
    }

    private void updateFloatingState() {
        if (floatingWindowItem != null) {
            boolean granted;
            // A state code of 0 for OVERLAY counts as granted.
            if (permissionHelper.getState(this, PermissionHelper.OVERLAY).getCode() == 0) {
                granted = true;
            } else {
                granted = false;
            }
            if (!granted) {
                // Without overlay permission both saved flags are cleared, so the window stays off
                // until permission is granted and the row is tapped again.
                PrefsKeys.setFloatingBall(false);
                AppSettings.getInstance().setFloatingWindowEnabled(false);
            }
            // Trace: tapping the row without permission saves true, the user grants it in
            // settings, and on resume granted and the preference are both true, so the row is
            // selected.
            floatingWindowItem.setSelected(granted && PrefsKeys.isFloatingBallEnabled());
            PrefsKeys.setFloatingBall(floatingWindowItem.isToggleChecked());
            // A grant made in system settings after the row was tapped turns the floating window
            // on here.
            if (floatingWindowItem.isToggleChecked()) {
                app.floatwindow.FloatingWindow.getInstance().setEnabled(true);
            }
        }
    }

    private void showVolumeDialog() {
        // Dialog rows are VOLUME_LABELS in order, so a row position matches the VOLUME_PERCENTS
        // index.
        ListDialog.ListParams params = ActivityUtils.buildOptionsWithList(this, Arrays.asList(VOLUME_LABELS));
        params.itemLayoutResource = Layouts.dialogListItem;
        params.adjustForNavBar = AppConfig.isFreeUser;
        params.cancelable = true;
        params.titleTypeface = Typeface.DEFAULT;
        params.showDivider = true;
        params.titleTextSize = getResources().getDimensionPixelSize(Dimens.dialogTitleSize);
        params.cancelable = true;
        params.itemTextSize = getResources().getDimensionPixelSize(Dimens.dialogTextSize);
        params.iconResource = Drawables.icVolumeLimit;
        params.title = getString(Strings.volumeLimit);
        params.negativeText = getString(Strings.cancel);
        // Highlights the saved limit: stored value 3 gives 5 - 1 - 3 = 1, the "70%" row.
        params.selectedIndex = getVolumeIndex();
        params.negativeListener = (dialogInterface, which) -> ActivitySettings.onVolumeDialogCancel(dialogInterface, which);
        // -1 when no theme change has been received yet.
        params.accentColor = themeColor;
        params.adapter = new VolumeItemAdapter(this, params);
        params.itemClickListener = new VolumeLimitClickListener();
        ListDialog.show(this, params);
    }

    // The saved index counts from the end of VOLUME_PERCENTS
    private static int getSavedVolumeIndex() {
        int index = PrefsKeys.getMaxAllowedBoost();
        // A stored value outside 0..4 becomes 0, which getVolumeIndex turns into index 4, so the
        // limit falls back to 100%.
        return (index >= VOLUME_PERCENTS.length || index < 0) ? 0 : index;
    }

    private void showPermissionDialog(PermissionRequest request) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(true);
        confirmDialog.setTitle(getString(Strings.permissionTitle)).setMessage(getString(Strings.permissionMessage)).setNegativeText(getString(Strings.cancel)).setPositiveText(getString(Strings.grant))
                .setOnPositiveListener((baseDialog, which) -> onPermissionDialogConfirm(request, baseDialog, which));
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Opens ActivitySettingsPad instead of this class when ActivityUtils reports a large screen.
     */
    public static void start(Context context) {
        Class cls = ActivitySettings.class;
        if (ActivityUtils.isLargeScreen(context)) {
            cls = ActivitySettingsPad.class;
        }
        AndroidUtil.start(context, cls);
    }

    private static int getVolumeIndex() {
        // Undoes the reversed storage: stored value 0 gives index 4.
        return VOLUME_PERCENTS.length - 1 - getSavedVolumeIndex();
    }

    /**
     * index must be 0 to VOLUME_PERCENTS.length - 1; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float getVolumeScale(int index) {
        return VOLUME_PERCENTS[index] / 100.0f;
    }

    public static float getCurrentVolumeScale() {
        // With no limit ever picked, the stored value is 0, the index is 4 and the result is 1.0f.
        return getVolumeScale(getVolumeIndex());
    }
}
