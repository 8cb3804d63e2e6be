/*
 * FAQ and settings screen that lists tool rows in a SettingsAdapter and handles their four
 * actions: battery optimization exemption, notification permission, microphone permission and
 * opening the purchase screen. Each action is gated by ClickThrottle. Permission requests record
 * when they were made, so onPermissionsDenied can tell an instant refusal from one the user made.
 * The list is rebound on resume, on theme change and after a grant, so its rows are redrawn.
 */
package com.prisario.equalizer.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.BaseColorTheme;

import core.BatteryOptimizationHelper;

import permission.PermissionHelper;

import permission.PermissionUtils;

import app.equalizer.res.DrawableIds;
import app.equalizer.res.EqualizerIds;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import java.util.List;

import app.tools.ToolList;

import app.common.NotificationPermission;

import app.equalizer.AppConfig;

import app.theme.ThemeManager;

import ui.list.SettingsAdapter;

import app.util.ClickThrottle;
import app.util.ColorUtils;
import app.util.ContextUtil;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.util.RomUtil;
import app.util.ToastUtils;
import app.util.WindowUtils;

public class ActivityFaq extends BaseActivity implements SettingsAdapter.ActionListener {
    private SettingsAdapter faqAdapter;
    private PermissionHelper permissionHelper;
    private long requestTime;
    /**
     * Styles views by their tag. Light themes get translucent black backgrounds and dark themes
     * translucent white ones. Answer text and the arrow icon use the primary text color at alpha
     * 153 and 128 out of 255, about 60% and 50%. The same styler is given to the adapter, so list
     * rows are styled the same way.
     */
    private final ThemeManager.TagStyler tagStyler = new ThemeManager.TagStyler() {
        @Override
        public void onApplyCustom(BaseColorTheme theme, Object tag, View view) {
            if ("faqCardBackground".equals(tag)) {
                view.setBackground(DrawableUtil.createRoundDrawable(DensityUtils.dpToPx(view.getContext(), 10.0f), theme.isLight() ? 0x0D000000 : 0x0DFFFFFF));
            }
            if ("faqAnswerText".equals(tag)) {
                ((TextView) view).setTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getPrimaryTextColor(), 153));
            }
            if ("faqIcon".equals(tag)) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectColors(theme.getPrimaryTextColor(), theme.getColorIndex()));
            }
            if ("faqIconArrow".equals(tag)) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectColors(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getPrimaryTextColor(), 128), theme.getColorIndex()));
            }
            if ("faqHelpfulBtn".equals(tag)) {
                view.setBackground(DrawableUtil.createGradientBackground(theme.isLight() ? 0x0D000000 : 0x1AFFFFFF, theme.isLight() ? 0x1A000000 : 0x33FFFFFF, DensityUtils.dpToPx(view.getContext(), 48.0f)));
            }
            if ("faqOutlineBtn".equals(tag)) {
                view.setBackground(DrawableUtil.createOutlineBackground(1000, DensityUtils.dpToPx(view.getContext(), 2.0f), theme.getColorIndex(), 0x33FFFFFF));
                ((TextView) view).setTextColor(theme.getIndex());
            }
            if ("buttonConfirm".equals(tag)) {
                view.setBackground(DrawableUtil.createGradientBackground(theme.getColorIndex(), androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getIndex(), 200), 1000.0f));
                ((TextView) view).setTextColor(Color.WHITE);
            }
            if ("itemTextColor".equals(tag) && (view instanceof TextView)) {
                ((TextView) view).setTextColor(theme.getPrimaryTextColor());
            }
        }
    };

    /**
     * Opens this app's details page in system settings, using 12620, the same request code as the
     * microphone request.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 12620);
    }

    /**
     * Fallback path that lets PermissionHelper run the request, fetching the helper if initViews
     * has not set it yet.
     */
    private void showPermissionRequest(int requestCode) {
        if (this.permissionHelper == null) {
            this.permissionHelper = PermissionHelper.getInstance();
        }
        this.permissionHelper.requestPermission(this, requestCode);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onFeedbackClicked(View v) {
        Intent intent = new Intent(this, ActivityFeedback.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ContextUtil.startActivityFromAnyContext(this, intent);
        // Closes the FAQ after launching feedback, so it is not left beneath it.
        finish();
    }

    public static void start(Activity activity) {
        ContextUtil.startActivityFromAnyContext(activity, new Intent(activity, ActivityFaq.class));
    }

    public void requestRecordAudioPermission() {
        // Asks only when the microphone permission is missing; requestTime feeds the quick-denial
        // check in onPermissionsDenied.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            this.requestTime = SystemClock.uptimeMillis();
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 12620);
        }
    }

    public void requestNotificationPermission() {
        if (this.permissionHelper == null) {
            this.permissionHelper = PermissionHelper.getInstance();
        }
        // Any state code other than 0 triggers a request. When a platform permission name is
        // available, the system dialog is used with code 12580; otherwise PermissionHelper handles
        // it.
        if (this.permissionHelper.getState(this, PermissionHelper.NOTIFICATION).getCode() != 0) {
            String notificationPermission = NotificationPermission.notificationPermission;
            if (notificationPermission != null) {
                this.requestTime = SystemClock.uptimeMillis();
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{notificationPermission}, 12580);
            } else {
                showPermissionRequest(12580);
            }
        }
    }

    public void refreshAdapter() {
        if (this.faqAdapter != null) {
            this.faqAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        WindowUtils.applyStatusBarPadding(rootView.findViewById(StringIds.faqStatusBarSpace));
        Toolbar toolbar = rootView.findViewById(StringIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.backArrow);
        toolbar.setTitle(EqualizerIds.faqTitle);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        rootView.findViewById(StringIds.feedback).setOnClickListener(v -> onFeedbackClicked(v));
        RecyclerView recyclerView = rootView.findViewById(StringIds.faqList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built once and reused, so a second initViews call keeps its items.
        if (this.faqAdapter == null) {
            this.faqAdapter = new SettingsAdapter(getLayoutInflater(), this.tagStyler, this);
            this.faqAdapter.setItems(ToolList.getDefaultItems());
        }
        recyclerView.setAdapter(this.faqAdapter);
        this.permissionHelper = PermissionHelper.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return StyleIds.activityFaq;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List permissions) {
        if (requestCode == 12620) {
            // A denial within 500 ms of asking, with no rationale to show, is treated as the
            // system refusing without a dialog. For example, asked at uptime 10000 and denied at
            // 10120, the gap of 120 sends the user to app settings, while a denial after 2 seconds
            // is left alone.
            if (SystemClock.uptimeMillis() - this.requestTime < 500 && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                openAppSettings();
            }
        } else if (requestCode == 12580) {
            String notificationPermission = NotificationPermission.notificationPermission;
            // Same quick-denial test for notifications, but the fallback is PermissionHelper's own
            // request rather than the settings page.
            if (notificationPermission != null && SystemClock.uptimeMillis() - this.requestTime < 500 && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, notificationPermission)) {
                showPermissionRequest(12580);
            }
        }
    }

    @Override
    public void onThemeChanged(BaseColorTheme theme) {
        super.onThemeChanged(theme);
        // Rebinds every row so the adapter's styler repaints it in the new theme.
        refreshAdapter();
    }

    @Override
    public void onFirstActionClick() {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        // If the app is already exempt, it only confirms with a toast and redraws. Devices matched
        // by RomUtil.isVivo or isOppo get BatteryOptimizationActivity. Other devices request the
        // exemption through BatteryOptimizationHelper with code 12 and show a failure toast when
        // that returns false.
        if (BatteryOptimizationActivity.isIgnoringOptimizations(this)) {
            ToastUtils.show(this, EqualizerIds.featureAlreadyEnabled);
            refreshAdapter();
        } else if (RomUtil.isVivo() || RomUtil.isOppo()) {
            BatteryOptimizationActivity.launch(this);
        } else {
            if (!BatteryOptimizationHelper.requestIgnore(this, 12)) {
                ToastUtils.show(this, EqualizerIds.featureRequestFailed);
            }
        }
    }

    @Override
    protected ThemeManager.TagStyler getThemeCallback() {
        return this.tagStyler;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List permissions) {
        // Only the two request codes this screen uses trigger a redraw.
        if (requestCode == 12620 || requestCode == 12580) {
            refreshAdapter();
        }
    }

    @Override
    public void onThirdActionClick() {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        requestRecordAudioPermission();
    }

    @Override
    public void onSecondActionClick() {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        requestNotificationPermission();
    }

    @Override
    public void onFourthActionClick() {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        // The purchase screen opens only when AppConfig.BILLING_ENABLED is set; otherwise the
        // click is consumed and ignored.
        if (AppConfig.BILLING_ENABLED) {
            ActivityBillingPurchase.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on every return, for example after the settings page or a permission
        // dialog.
        refreshAdapter();
    }
}
