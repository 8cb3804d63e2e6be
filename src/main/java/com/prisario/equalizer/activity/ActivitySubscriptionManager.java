/*
 * Shows one of two flipper children depending on AppConfig.purchased, and lists three options
 * whose detail text appears or hides as each option title is toggled. initViews assigns all the
 * view fields, and onClick compares the clicked view with those fields to decide whether to toggle
 * an option or open ActivityBillingPurchase. onBillingStateChanged reads AppConfig.purchased again
 * on each billing state event, so the flipper follows a purchase made while this screen is open.
 */
package com.prisario.equalizer.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.zenlelor.library.activity.base.BaseActivity;
import com.prisario.equalizer.activity.pad.ActivitySubscriptionManagerPad;
import com.lb.library.AndroidUtil;

import compat.DrawableUtils;

import subscribe.SubscriptionEventAnnotation;

import app.equalizer.res.DrawableIds;
import app.equalizer.res.EqualizerIds;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import app.util.ContextUtil;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.equalizer.util.ActivityUtils;
import app.util.ColorUtils;
import app.util.ViewUtils;

import app.billing2.BillingState;

import app.theme.ThemeManager;

import app.equalizer.AppConfig;

public class ActivitySubscriptionManager extends BaseActivity implements View.OnClickListener {
    /**
     * Child 0 is shown when AppConfig.purchased is true, and child 1 otherwise.
     */
    private ViewFlipper contentFlipper;

    private View monthlyPurchaseButton;
    private View lifetimePurchaseButton;

    private TextView lifetimeDetail;
    private TextView yearlyDetail;
    private TextView monthlyDetail;

    private TextView lifetimeOption;
    private TextView yearlyOption;
    private TextView monthlyOption;

    public static void launch(Context context) {
        AndroidUtil.start(context, ActivityUtils.isTablet(context) ? ActivitySubscriptionManagerPad.class :
                ActivitySubscriptionManager.class);
    }

    @Override
    protected int getLayoutId() {
        return StyleIds.j;
    }

    //为选项标题设置随选中状态切换的右侧图标
    //图标颜色取主题文字颜色并降低不透明度
    private void setIndicatorDrawables(TextView... textViews) {
        int primaryTextColor = ThemeManager.getInstance().getCurrentTheme().getPrimaryTextColor();
        // The mask keeps the RGB bits and caps the alpha. Example: an opaque 0xFF202020 becomes
        // 0x80202020.
        int c = primaryTextColor & 0x80ffffff;
        boolean isRtl = ContextUtil.isRtl(this);
        //遍历控件
        for (TextView textView : textViews) {
            //分别获取 展开和收起的按钮
            Drawable downArrow = DrawableUtils.getDrawable(textView.getContext(), DrawableIds.f2);
            // In right-to-left layouts a different drawable is used for the unselected state. The
            // selected-state drawable is the same in both directions.
            Drawable upArrow = DrawableUtils.getDrawable(textView.getContext(), isRtl ? DrawableIds.g2 : DrawableIds.h2);
            // If either drawable is missing, that title is left without an indicator.
            if (downArrow != null && upArrow != null) {
                //染色
                downArrow.setTint(c);
                upArrow.setTint(c);
                StateListDrawable stateListDrawable = new StateListDrawable();
                //设置不同状态的背景
                stateListDrawable.addState(ColorUtils.STATE_SELECTED, downArrow);
                stateListDrawable.addState(ColorUtils.STATE_DEFAULT, upArrow);
                //设置背景图片
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, stateListDrawable, null);
            }
        }
    }

    private void toggleDetail(TextView option, TextView detail) {
        // The detail is hidden whenever its option is not selected, so the selected flag alone
        // decides the detail's visibility.
        ViewUtils.setGone(detail, !option.isSelected());
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        ((Toolbar) root.findViewById(StringIds.z3)).setNavigationOnClickListener(v -> onBackClick(v));

        contentFlipper = root.findViewById(StringIds.l3);
        //根据购买状态切换显示内容
        contentFlipper.setDisplayedChild(AppConfig.purchased ? 0 : 1);

        (monthlyPurchaseButton = root.findViewById(StringIds.D3)).setOnClickListener(this);
        (lifetimePurchaseButton = root.findViewById(StringIds.x1)).setOnClickListener(this);
        // Only the monthly button gets the rounded theme-color selector here, with a 4 dp radius
        // converted to pixels.
        ViewUtils.setBackground(monthlyPurchaseButton, DrawableUtil.createRoundSelector(
                ThemeManager.getInstance().getCurrentTheme().getIndex(), 0x26FFFFFF, DensityUtils.dpToPx(this, 4)));

        monthlyOption = root.findViewById(StringIds.u3);
        yearlyOption = root.findViewById(StringIds.v3);
        lifetimeOption = root.findViewById(StringIds.w3);
        setIndicatorDrawables(monthlyOption, yearlyOption, lifetimeOption);

        monthlyDetail = root.findViewById(StringIds.c0);
        yearlyDetail = root.findViewById(StringIds.d0);
        lifetimeDetail = root.findViewById(StringIds.e0);

        yearlyDetail.setText(Html.fromHtml(getResources().getString(EqualizerIds.q1)));
        // The string is parsed as HTML. LinkMovementMethod makes the links inside it respond to
        // taps.
        yearlyDetail.setMovementMethod(LinkMovementMethod.getInstance());

        // The feedback email address is formatted into the string as its argument.
        lifetimeDetail.setText(getString(EqualizerIds.r1, AppConfig.getFeedbackEmail()));

        // Monthly starts expanded and the other two collapsed. The three toggleDetail calls apply
        // that initial state.
        monthlyOption.setSelected(true);
        toggleDetail(monthlyOption, monthlyDetail);
        toggleDetail(yearlyOption, yearlyDetail);
        toggleDetail(lifetimeOption, lifetimeDetail);

        monthlyOption.setOnClickListener(this);
        yearlyOption.setOnClickListener(this);
        lifetimeOption.setOnClickListener(this);
    }

    @SubscriptionEventAnnotation
    public void onBillingStateChanged(BillingState state) {
        // Guards against a billing event arriving before initViews has set the flipper.
        if (contentFlipper != null) {
            contentFlipper.setDisplayedChild(AppConfig.purchased ? 0 : 1);
        }
    }

    @Override
    public void onClick(View v) {
        //分别对应 三个选项
        if (v == monthlyOption) {
            // Each option toggles on its own, so several details can be open at the same time.
            monthlyOption.setSelected(!monthlyOption.isSelected());
            toggleDetail(monthlyOption, monthlyDetail);
        } else if (v == yearlyOption) {
            yearlyOption.setSelected(!yearlyOption.isSelected());
            toggleDetail(yearlyOption, yearlyDetail);
        } else if (v == lifetimeOption) {
            lifetimeOption.setSelected(!lifetimeOption.isSelected());
            toggleDetail(lifetimeOption, lifetimeDetail);
        }
        //点击购买按钮
        else if (v == monthlyPurchaseButton || v == lifetimePurchaseButton) {
            // Both purchase buttons open the same purchase screen.
            ActivityBillingPurchase.start(this);
        }
    }
}
