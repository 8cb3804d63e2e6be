/*
 * Guides the user through paged instructions for exempting the app from battery optimization, then
 * opens a vendor or system settings screen, and closes once the exemption is in effect. initViews
 * picks the tip texts according to whether the device is Vivo and whether the SDK is at least Q.
 * The size of the tip list then drives the page indicator, the pager adapter and the last-page
 * check. pageChangeCallback keeps currentPage, the page number, the previous button, the next
 * label, the tip text and the indicator in step with the pager, and onClick pages from
 * currentPage. Settings are opened for result with request code 188, which onActivityResult checks
 * before finishing.
 */
package com.prisario.equalizer.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.prisario.equalizer.view.RoundRectIndicatorView;

import app.equalizer.res.EqualizerIds;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;
import app.util.ContextUtil;
import app.util.DrawableUtil;
import app.util.RomUtil;
import app.util.SdkLevel;

import app.theme.ThemeManager;

import y4.TipFragment;
import y4.VivoTipFragment;

public class BatteryOptimizationActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager2 pager;
    private AppCompatImageView prevButton;
    private TextView nextButton;
    private TextView pageNumber;
    private TextView tipView;
    private RoundRectIndicatorView pageIndicator;
    private int currentPage;
    /**
     * A raw list of the tip strings built in initViews. Its size sets the adapter count, the
     * indicator count and the last-page test.
     */
    private List tips;
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        // Hides the previous button on the first page and shows it on every later page.
        private void updatePrevVisibility() {
            prevButton.setVisibility(currentPage > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            pageNumber.setText(String.valueOf(position + 1));
            // Posted, so the visibility is set after this callback returns, using currentPage as
            // it is at that moment.
            prevButton.post(() -> updatePrevVisibility());
            // On the last page the next button is relabeled to open settings, matching onClick,
            // which opens settings there instead of paging.
            nextButton.setText(position == tips.size() - 1 ? EqualizerIds.batteryOpenSettings : EqualizerIds.batteryNext);
            // The tip text is cast from the raw list, which initViews fills with strings.
            tipView.setText((CharSequence) tips.get(position));
            pageIndicator.setCurrentPosition(position);
        }
    };

    /**
     * Asks PowerManager whether this package is exempt from battery optimization. onActivityResult
     * uses it to decide whether to finish.
     */
    public static boolean isIgnoringOptimizations(Context context) {
        //初始化电源管理
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //判断应用是否忽略电池优化
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void launch(final Activity activity) {
        ContextUtil.startActivitySafely(activity, new Intent(activity, BatteryOptimizationActivity.class));
    }

    public void openBatterySettings(final Activity activity) {
        //处理vivo手机
        if (RomUtil.isVivo()) {
            try {
                Intent intent = new Intent();
                // An explicit component for the vendor power-saving screen. If starting it throws,
                // the error is logged and the generic app-details screen is tried next.
                intent.setComponent(new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity"));
                activity.startActivityForResult(intent, 188);
                // The generic screen is skipped only when the vendor screen started without
                // throwing.
                return;
            } catch (Exception e) {
                AppLogger.logError("openAppDetailsSetting", e);
            }

        }
        //其他情况
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI points the details screen at this app.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // Both paths use request code 188, the code onActivityResult checks.
            activity.startActivityForResult(intent, 188);
        } catch (Exception e) {
            AppLogger.logError("openAppDetailsSetting", e);
        }
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        //空指针检查
        if (root == null) {
            return;
        }
        //获取主题状态 -- 黑夜or日间
        boolean isDark = !ThemeManager.getInstance().isLightTheme();
        int themeColor = ThemeManager.getInstance().getCurrentTheme().getIndex();
        boolean isVivo = RomUtil.isVivo();
        boolean atLeastQ = SdkLevel.isAtLeastQ();
        //初始化tips
        //根据机型和系统版本区分内容
        if (isVivo) {
            if (!atLeastQ) {
                tips = new ArrayList(1);
                tips.add(getString(EqualizerIds.batteryTipVivoOldOpen));
                tips.add(getString(EqualizerIds.batteryTipVivoOldAllow, getString(EqualizerIds.batteryAppName)));
            } else {
                tips = new ArrayList(3);
                tips.add(getString(EqualizerIds.batteryTipVivoBattery));
                tips.add(getString(EqualizerIds.batteryTipVivoFindApp, getString(EqualizerIds.batteryAppName)));
                tips.add(getString(EqualizerIds.batteryTipVivoAllow));
            }
        } else {
            tips = new ArrayList(2);
            tips.add(getString(EqualizerIds.batteryTipOpenBattery));
            tips.add(getString(atLeastQ ? EqualizerIds.batteryTipAllowBackground : EqualizerIds.batteryTipDontOptimize));
        }

        //初始化进度
        pageIndicator = root.findViewById(StringIds.batteryIndicator);
        pageIndicator.setDefaultColor(isDark ? 0x1A000000 : 0x1AFFFFFF);
        pageIndicator.setSelectColor(themeColor);
        // The indicator has one mark per tip.
        pageIndicator.setCount(tips.size());

        //控件初始化
        pager = root.findViewById(StringIds.batteryPager);
        //初始化ViewPager2的adapter
        FragmentStateAdapter adapter = new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                //创建Fragment
                return isVivo ? VivoTipFragment.newInstance(position) : TipFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return tips.size();
            }
        };
        //给ViewPager2 设置监听，绑定adapter
        pager.registerOnPageChangeCallback(pageChangeCallback);
        pager.setAdapter(adapter);

        root.findViewById(StringIds.batteryBack).setOnClickListener(this);
        (pageNumber = root.findViewById(StringIds.batteryPageNumber)).setBackground(DrawableUtil.createRoundDrawable(100.0f, themeColor));
        //前一页
        (prevButton = root.findViewById(StringIds.batteryPrev)).setOnClickListener(this);
        prevButton.setBackground(DrawableUtil.createSelectorDrawable(isDark ? 0x33000000 : 0x1AFFFFFF, 0x1F000000));
        //后一页
        (nextButton = root.findViewById(StringIds.batteryNext)).setOnClickListener(this);
        nextButton.setBackground(DrawableUtil.createRoundSelector(themeColor, 0x1F000000, 1000.0f));

        tipView = root.findViewById(StringIds.batteryTip);
    }

    @Override
    protected int getLayoutId() {
        return StyleIds.activityBatteryOptimization;
    }

    @Override
    protected ThemeManager.TagStyler getThemeCallback() {
        return new ThemeManager.TagStyler() {
            @Override
            public void onApplyCustom(BaseColorTheme theme, Object tag, View view) {
                if ("activityBatteryOptimization".equals(tag)) {
                    view.setBackgroundColor(theme.isDark() ? 0xFF0F0F0F : 0xFFF4F4F4);
                }

            }
        };
    }

    @Override
    protected boolean hasDordaVo() {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否已经修改了 app电池优化状态
        if (188 == requestCode && isIgnoringOptimizations(this)) {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == StringIds.batteryBack) {
            onBackPressed();
        } else {
            int target;
            if (viewId == StringIds.batteryNext) {
                // On the last page, next opens settings instead of paging.
                if (currentPage == tips.size() - 1) {
                    openBatterySettings(this);
                    return;
                }
                target = currentPage + 1;
            } else if (v.getId() == StringIds.batteryPrev) {
                target = currentPage - 1;
            } else {
                return;
            }
            // The previous button is visible only above page 0, so the target stays non-negative.
            // Example with three tips at page 1: next gives 2 % 3 = 2, and previous gives 0 % 3 =
            // 0.
            pager.setCurrentItem(target % tips.size(), true);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the callback that initViews registered on the pager.
        pager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
