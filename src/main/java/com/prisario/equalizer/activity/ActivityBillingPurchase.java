/*
 * Purchase screen for two plans, a lifetime product and a monthly subscription, driven by updates
 * from BillingManager. initViews binds a two-option ButtonGroup, tags each option with its product
 * id, pushes the current state of both products through billingListener and then registers it;
 * onDestroy unregisters it. Each update redraws one plan card, switches between the purchase page
 * and the already-purchased page, or does both. The purchase button buys whichever option is
 * selected.
 */
package com.prisario.equalizer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.BaseColorTheme;

import effect.AudioEffectManager;

import app.equalizer.res.DrawableIds;
import app.equalizer.res.EqualizerIds;
import app.equalizer.res.StringIds;
import app.equalizer.res.StyleIds;

import java.util.List;

import billing.BillingManager;
import billing.ProductCallback;
import billing.ProductInfo;

import selection.ButtonGroup;
import selection.SelectionListener;
import selection.ViewFactory;

import app.util.BitFlags;
import app.util.ContextUtil;
import app.util.DrawableUtil;
import app.util.ViewUtils;
import app.util.WindowUtils;
import app.util.AppLogger;

import app.billing2.EqualizerBillingHelper;

import app.theme.ThemeManager;

public class ActivityBillingPurchase extends BaseActivity {
    /**
     * Order matters: index i is both the tag on the i-th plan view and the product bought when
     * option i is selected, so index 0 is the lifetime product and index 1 the monthly
     * subscription.
     */
    private static final String[] PRODUCT_IDS;

    static {
        PRODUCT_IDS = new String[]{
                "volumeboostergreen_lifetime_vip",
                "volumeboostergreen_subs_month"
        };
    }

    /**
     * Bit 1 of flags redraws that product's card and bit 2 recomputes the page layout, so a value
     * of 3 does both.
     */
    private final ProductCallback billingListener = (flags, info) -> onBillingUpdate(flags, info);
    private final ViewFactory itemProvider = ViewUtils::createToggleView;
    private final View.OnClickListener clickListener = view -> onButtonClick(view);
    private final SelectionListener selectionListener = new SelectionListener() {
        @Override
        public boolean onSelected(View target, int index) {
            // loadingView is visible only while option 0, the lifetime product, is selected; the
            // listener returns true for every index.
            ViewUtils.setVisible(loadingView, index == 0);
            return true;
        }
    };
    private ButtonGroup toggleGroup;
    private ImageView bannerImage;
    private ViewFlipper contentFlipper;
    private TextView purchaseButton;
    private View loadingView;

    /**
     * Linear search of the plan views by tag. It returns null when no view carries the product id,
     * which callers treat as nothing to update.
     */
    private View findPlanView(String productId) {
        for (View view : (List<View>) toggleGroup.getViews()) {
            if (productId.equals(view.getTag())) {
                return view;
            }
        }
        return null;
    }

    private void onBillingUpdate(int flags, ProductInfo info) {
        if (BitFlags.hasFlags(flags, 1)) {
            updateProductView(info);
        }
        if (BitFlags.hasFlags(flags, 2)) {
            updateSubscriptionLayout(info);
        }
    }

    private void onButtonClick(View view) {
        int id = view.getId();
        if (id == StringIds.purchase) {
            int selectedIndex = this.toggleGroup.getSelectedIndex();
            // With no option selected the index is -1, and the click does nothing.
            if (selectedIndex != -1) {
                BillingManager.getInstance().launchPurchase(this, PRODUCT_IDS[selectedIndex]);
                return;
            }
            return;
        }
        if (id == StringIds.retry) {
            // Asks BillingManager to fetch product details again.
            BillingManager.getInstance().queryDetails();
            return;
        }
        if (id == StringIds.back) {
            onBackPressed();
            return;
        }
        if (id == StringIds.terms) {
            // Each policy page is opened with its title, a plain and a _cn file name, and a plain
            // and a _cn web address.
            EqualizerBillingHelper.openPrivacyPolicy(this, EqualizerIds.termsOfService, "Terms.html", "Terms_cn.html", "https://apppolicy.example/volboost/Terms.html", "https://apppolicy.example/volboost/Terms_cn.html");
        } else if (id == StringIds.privacy) {
            EqualizerBillingHelper.openPrivacyPolicy(this, EqualizerIds.privacyPolicy, "AppPrivacy.html", "AppPrivacy_cn.html", "https://apppolicy.example/volboost/AppPrivacy.html", "https://apppolicy.example/volboost/AppPrivacy_cn.html");
        }
    }

    public static void start(Context context) {
        ContextUtil.startActivityFromAnyContext(context, new Intent(context, ActivityBillingPurchase.class));
    }

    /**
     * Redraws one plan card from info. A ready product gets its name, price and check mark, and
     * the spinner is hidden. A product that is not ready shows the spinner. In release builds it
     * also blanks the price and hides the name before returning early, while debug builds show
     * placeholder prices and fall through.
     */
    private void updateProductView(ProductInfo info) {
        View planView = findPlanView(info.getId());
        if (planView == null) {
            return;
        }
        boolean ready = info.isReady();
        planView.setEnabled(ready);
        View maskView = planView.findViewById(StringIds.planMask);
        TextView planName = (TextView) planView.findViewById(StringIds.planName);
        ImageView planIcon = (ImageView) planView.findViewById(StringIds.planIcon);
        if ("volumeboostergreen_subs_month".equals(info.getId())) {
            planName.setText(EqualizerIds.planMonthly);
        } else if ("volumeboostergreen_lifetime_vip".equals(info.getId())) {
            planName.setText(EqualizerIds.planLifetime);
            // The lifetime badge shows only when the product is ready; resource 0 clears the icon.
            planIcon.setImageResource(ready ? DrawableIds.lifetimeBadge : 0);
        }
        ImageView checkIcon = (ImageView) planView.findViewById(StringIds.planCheck);
        TextView priceText = (TextView) planView.findViewById(StringIds.planPrice);
        TextView priceLabel = (TextView) planView.findViewById(StringIds.planPriceLabel);
        ProgressBar progressBar = (ProgressBar) planView.findViewById(StringIds.planProgress);
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(-16723567, PorterDuff.Mode.SRC_IN);
        }
        if (ready) {
            maskView.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            priceText.setText(info.getPriceFormatted());
            // The monthly card shows a single price, while the lifetime card also shows a second
            // price line from formatProductPrice with argument 2.
            if ("volumeboostergreen_subs_month".equals(info.getId())) {
                priceLabel.setVisibility(View.GONE);
            } else {
                priceLabel.setVisibility(View.VISIBLE);
                priceLabel.setText(EqualizerBillingHelper.formatProductPrice(info, 2));
            }
        } else {
            maskView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (AppLogger.DEBUG) {
                priceText.setText("HK$128");
                priceLabel.setText("HK$128");
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                priceText.setText("");
                priceLabel.setText("");
                checkIcon.setVisibility(View.INVISIBLE);
                planName.setVisibility(View.INVISIBLE);
                // The early return leaves the name hidden and skips the text styling below.
                return;
            }
        }
        planName.setVisibility(View.VISIBLE);
        AudioEffectManager.applyTextStyle(priceLabel, true);
    }

    /**
     * Both cards must exist. If either product is purchased, the page flips to child 1 on the VIP
     * background and nothing else changes.
     */
    private void updateSubscriptionLayout(ProductInfo info) {
        View monthlyPlanView = findPlanView("volumeboostergreen_subs_month");
        View yearlyPlanView = findPlanView("volumeboostergreen_lifetime_vip");
        if (monthlyPlanView == null || yearlyPlanView == null) {
            return;
        }
        ProductInfo monthlyInfo = BillingManager.getInstance().getProductInfo("volumeboostergreen_subs_month");
        ProductInfo yearlyInfo = BillingManager.getInstance().getProductInfo("volumeboostergreen_lifetime_vip");
        boolean monthlyPurchased = monthlyInfo.isPurchased();
        boolean yearlyPurchased = yearlyInfo.isPurchased();
        if (monthlyPurchased || yearlyPurchased) {
            contentView.setBackgroundResource(DrawableIds.vipBackground);
            this.contentFlipper.setDisplayedChild(1);
            return;
        }
        contentView.setBackgroundResource(DrawableIds.purchaseBackground);
        this.contentFlipper.setDisplayedChild(0);
        // No selection falls back to index 0. If the product at that index is not ready, the
        // selection is cleared to -1. For example, with option 1 selected and the monthly product
        // still loading, nothing stays selected and purchase does nothing.
        int selectedIndex = (this.toggleGroup == null || this.toggleGroup.getSelectedIndex() == -1) ? 0 : this.toggleGroup.getSelectedIndex();
        boolean isSelectedReady = BillingManager.getInstance().getProductInfo(PRODUCT_IDS[selectedIndex]).isReady();
        this.toggleGroup.setSelectedIndex(isSelectedReady ? selectedIndex : -1);
        ViewUtils.setVisible(this.loadingView, true);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        WindowUtils.applyStatusBarPadding(findViewById(StringIds.statusBarSpace));
        this.contentFlipper = findViewById(StringIds.contentFlipper);
        this.bannerImage = findViewById(StringIds.banner);
        this.purchaseButton = findViewById(StringIds.purchase);
        this.purchaseButton.setOnClickListener(this.clickListener);
        this.loadingView = findViewById(StringIds.loading);
        // The group must be bound and tagged before the first billing update below, because
        // updates find the cards by tag.
        this.toggleGroup = new ButtonGroup(this.itemProvider);
        this.toggleGroup.bind(
                findViewById(StringIds.planGroup), StringIds.planOption1, StringIds.planOption2);
        // The bound group must yield no more views than PRODUCT_IDS has entries; each view i is
        // tagged with PRODUCT_IDS[i].
        for (int i = 0; i < this.toggleGroup.getViews().size(); i++) {
            ((View) this.toggleGroup.getViews().get(i)).setTag(PRODUCT_IDS[i]);
        }
        this.toggleGroup.setSelectionListener(this.selectionListener);
        findViewById(StringIds.back).setOnClickListener(this.clickListener);
        View retryButton = findViewById(StringIds.retry);
        retryButton.setOnClickListener(this.clickListener);
        retryButton.setBackground(DrawableUtil.createGradientBackground(637534208, 301989888, 1000.0f));
        TextView termsView = findViewById(StringIds.terms);
        AudioEffectManager.applyLinkStyle(termsView, true);
        termsView.setOnClickListener(this.clickListener);
        TextView privacyView = findViewById(StringIds.privacy);
        AudioEffectManager.applyLinkStyle(privacyView, true);
        privacyView.setOnClickListener(this.clickListener);
        // Flag 3 sets both bits, so each product's card and the page layout are drawn from
        // whatever info BillingManager holds now, before any new update arrives.
        for (String productId : PRODUCT_IDS) {
            this.billingListener.onResult(3, BillingManager.getInstance().getProductInfo(productId));
        }
        BillingManager.getInstance().onConnectionRestored();
        // Registered after the initial draw; onDestroy removes it again so updates stop reaching
        // this activity.
        BillingManager.getInstance().getStateList().addItem(this.billingListener);
    }

    @Override
    protected int getLayoutId() {
        return StyleIds.activityBillingPurchase;
    }

    @Override
    public void onThemeChanged(BaseColorTheme theme) {
        // Applies theme colors to contentView through the styler returned by getThemeCallback.
        WindowUtils.setSystemBars(this, true, 0, true, 0);
        ThemeManager.getInstance().applyThemeWithTags(contentView, theme, getThemeCallback());
    }

    @Override
    protected boolean hasDordaVo() {
        return false;
    }

    @Override
    protected void onDestroy() {
        BillingManager.getInstance().getStateList().removeItem(this.billingListener);
        super.onDestroy();
    }
}
