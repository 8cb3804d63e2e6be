/*
 * Shows a bottom dialog when the user leaves, filled with a native ad, a gift promotion or both,
 * and runs a caller-supplied action once it closes or when there is nothing to show.
 * showExitDialog decides which page type to build and constructs the dialog. onViewCreated then
 * wires the configuration listener and fills the container through onConfigurationChanged, which
 * swaps in the page's portrait or landscape view. A static field holds the dialog being shown, so
 * dismissCurrent, the back key, the close button and onDismiss all act on and clear the same
 * instance. Views are recolored by id for the dark or light theme each time content is added.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.query.GiftQuery;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import advert.AdManager;
import app.equalizer.res.ColorIds;
import h3.DrawableRes;
import app.equalizer.res.LayoutIds;
import h3.ViewIds;

import app.dialog2.BaseBottomDialog;

import app.ad.view.ExitAdPage;
import app.ad.view.GiftPromoPage;
import app.ad.view.LazyInflateView;
import app.ad.view.SquareGiftPage;

import app.ads.config.AdConfig;
import display.AdDisplayHelper;

import app.util.AppLogger;
import app.util.BackgroundExecutor;
import app.util.ContextUtil;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.util.ScreenUtils;
import app.util.ViewUtils;

import manager.GiftManager;
import r5.ConfigListener;

public class NativeAdDialog extends BaseBottomDialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, ConfigListener {

    /**
     * The instance being shown, or null. showExitDialog sets it, and dismissCurrent and onDismiss
     * clear it.
     */
    private static NativeAdDialog current;
    private final Activity activity;
    private final LazyInflateView adView;
    /**
     * Runs after the dialog closes, or straight away when showExitDialog finds nothing to show.
     */
    private final Runnable onDismissAction;

    /**
     * Holds the page view and reports configuration changes back to this dialog.
     */
    private ConfigurationFrameLayout container;

    public NativeAdDialog(Activity activity, AdConfig config, Runnable onDismissAction, LazyInflateView adView) {
        super(activity, config);
        this.onDismissAction = onDismissAction;
        this.activity = activity;
        this.adView = adView;
        refreshContent();
        setOnDismissListener(this);
        setOnShowListener(this);
    }


    /**
     * current is cleared in finally, so a dismiss that throws still leaves no stale reference and
     * the next call starts fresh.
     */
    public static void dismissCurrent() {
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception e) {
            AppLogger.logError("RateDialog", e);
        } finally {
            current = null;
        }
    }


    public static void showExitDialog(Activity activity, AdConfig config, Runnable onDismissAction, boolean cancelable) {
        // A finishing or destroyed activity cannot host a dialog, so the action runs at once and
        // nothing is built.
        if (activity.isFinishing() || activity.isDestroyed()) {
            onDismissAction.run();
            return;
        }
        // Uses the exit-specific native request when one is registered; otherwise it falls back to
        // the generic native request id.
        String adId = "ADMOB_NATIVE_EXIT";
        if (RequestBuilder.findRequest(adId) == null) {
            adId = "ADMOB_NATIVE";
        }
        boolean hasNativeAd = AdManager.getInstance().isAdReady(adId);
        // When no ad is ready yet, a load is started so one may be ready for a later call; this
        // call continues with whatever is available now.
        if (!hasNativeAd) AdManager.getInstance().getNativeLoader().load(adId);
        GiftEntity giftEntity = (GiftEntity) GiftManager.getInstance().getDataSource().query(new GiftQuery(true));
        boolean hasGift = giftEntity != null;
        // With neither an ad nor a gift there is nothing to show, so any open dialog is closed and
        // the action runs immediately.
        if (!hasNativeAd && !hasGift) {
            dismissCurrent();
            onDismissAction.run();
            return;
        }
        LazyInflateView inflateView;
        // Page choice: an ad and a gift give GiftPromoPage, an ad alone gives ExitAdPage, and a
        // gift alone gives SquareGiftPage after another ad load is requested.
        if (hasNativeAd) {
            if (hasGift) {
                inflateView = new GiftPromoPage(activity, adId, giftEntity);
            } else {
                inflateView = new ExitAdPage(activity, adId);
            }
        } else {
            AdManager.getInstance().getNativeLoader().load(adId);
            inflateView = new SquareGiftPage(activity, giftEntity);
        }
        current = new NativeAdDialog(activity, config, onDismissAction, inflateView);
        // The page may return no view for the current orientation, which leaves the container
        // empty. In that case the dialog is dropped and the action runs as if nothing were
        // available.
        if (current.hasContent()) {
            current.show();
        } else {
            dismissCurrent();
            onDismissAction.run();
        }
    }

    private boolean styleVisitedView(boolean isNight, View v, boolean isGroup) {
        int id = v.getId();
        if (id != 0) {
            styleView(v, id, isNight);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Old children are removed first so a rotation never stacks two page views, and the page
        // is asked for the view that matches the new orientation.
        container.removeAllViews();
        View viewForAd = adView.getView(ScreenUtils.isLandscape(newConfig));
        if (viewForAd != null) {
            container.addView(viewForAd, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The new view is unstyled, so the container's parent subtree is recolored for the
            // current theme.
            styleViews((ViewGroup) container.getParent(), config.isDarkTheme());
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.NATIVE_AD_DIALOG;
    }

    @Override
    protected void onViewCreated(View contentView) {
        container = contentView.findViewById(ViewIds.AD_CONTAINER);
        container.setOnConfigurationChangeListener(this);
        styleViews(this.contentView, config.isDarkTheme());
        // Fills the container for the current orientation right away rather than waiting for the
        // first change callback.
        onConfigurationChanged(activity.getResources().getConfiguration());
        contentView.findViewById(ViewIds.CLOSE_BUTTON).setOnClickListener(this);
    }

    @Override
    protected int getNavigationBarColor() {
        // Uses the same dark color as the AD_CARD background, so the navigation bar matches the
        // card in the dark theme.
        return config.isDarkTheme() ? 0xFF3A3A42 : 0xFFFFFFFF;
    }

    /**
     * True only when onConfigurationChanged managed to add a page view.
     */
    public boolean hasContent() {
        return container.getChildCount() > 0;
    }


    @Override
    public void onBackPressed() {
        // The dismiss action is posted with a 50 ms delay on the background executor instead of
        // running inline after dismissCurrent.
        dismissCurrent();
        BackgroundExecutor.getInstance().postDelayed(onDismissAction, 50);
    }

    //Close Dialog Listener
    @Override
    public void onClick(View v) {
        if (ViewIds.CLOSE_BUTTON == v.getId()) {
            dismissCurrent();
            BackgroundExecutor.getInstance().postDelayed(onDismissAction, 50);
        }
    }

    //Other Dialog Listener
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Tells the display helper the dialog is gone and clears current, which also covers
        // dismissals that do not go through dismissCurrent.
        AdDisplayHelper.onDialogDismiss();
        current = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Paired with the onDialogDismiss call in onDismiss.
        AdDisplayHelper.onDialogShow();
    }

    //Dialog Theme Style
    private void styleViews(View root, boolean isNight) {
        // Uses ViewUtils.forEachView to visit the views under root; each visited view with a
        // non-zero id goes to styleView.
        ViewUtils.forEachView(root, (v, isGroup) -> styleVisitedView(isNight, v, isGroup));
    }

    private void styleView(View view, int id, boolean isNight) {
        // Each known id gets its theme colors, and views with other ids are left untouched. The
        // casts require the layout to use a TextView or CardView for those ids.
        if (id == ViewIds.CLOSE_BUTTON) {
            ((TextView) view).setTextColor(isNight ? 0xccffffff : 0x8a000000);
            view.setBackgroundResource(isNight ? DrawableRes.BG_SELECTED : DrawableRes.BG_NORMAL);
        } else if (id == ViewIds.OVERLAY) {
            view.setBackgroundColor(isNight ? 0xFFF1F1F1 : 0x99000000);
        } else if (id == ViewIds.AD_BODY || id == ViewIds.AD_CAPTION) {
            int colorId = isNight ? ColorIds.TEXT_HIGHLIGHT : ColorIds.TEXT_PRIMARY;
            ((TextView) view).setTextColor(ContextUtil.getColor(view.getContext(), colorId));
        } else if (id == ViewIds.AD_TEXT) {
            int colorId = isNight ? ColorIds.TEXT_ACCENT :  ColorIds.TEXT_MUTED;
            ((TextView) view).setTextColor(ContextUtil.getColor(view.getContext(), colorId));
        } else if (id == ViewIds.AD_HEADER) {
            ((TextView) view).setTextColor(ContextUtil.getColor(view.getContext(), ColorIds.TEXT_PRIMARY));
        } else if (id == ViewIds.AD_LINK) {
            ((TextView) view).setTextColor(ContextUtil.getColor(view.getContext(), ColorIds.TEXT_MUTED));
        } else if (id == ViewIds.AD_ICON_BG) {
            // The icon background and the action button both get a round selector with a 40 dp
            // radius and 0x26ffffff as the second color; only the icon background changes its base
            // color with the theme.
            ViewUtils.setBackground(view, DrawableUtil.createRoundSelector(ContextUtil.getColor(view.getContext(), isNight ? ColorIds.BUTTON_ACTIVE : ColorIds.BUTTON_INACTIVE), 0x26ffffff, DensityUtils.dpToPx(view.getContext(), 40f)));
        } else if (id == ViewIds.AD_BUTTON) {
            ViewUtils.setBackground(view, DrawableUtil.createRoundSelector(ContextUtil.getColor(view.getContext(), ColorIds.BUTTON_INACTIVE), 0x26ffffff, DensityUtils.dpToPx(view.getContext(), 40f)));
        } else if (id == ViewIds.AD_CARD) {
            ((CardView) view).setCardBackgroundColor(isNight ? 0xFF3A3A42 : 0xFFFFFFFF);
        } else if (id == ViewIds.AD_CARD_ALT) {
            ((CardView) view).setCardBackgroundColor(0xFFFFFFFF);
        } else if (id == ViewIds.PANEL) {
            int radius = DensityUtils.dpToPx(view.getContext(), 12f);
            GradientDrawable drawable = new GradientDrawable();
            // Corner radii come as top-left, top-right, bottom-right, bottom-left x/y pairs, so
            // only the two top corners are rounded, by 12 dp.
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            drawable.setColor(isNight ? 0xFF24242C : 0xFFF3F4F6);
            view.setBackground(drawable);
        }
    }

}
