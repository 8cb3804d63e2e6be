/*
 * Builds an exit screen that shows a native ad. The layout is inflated once through
 * LazyInflateView and stays the same for later calls. When AdManager returns an ad view for the
 * placement, it is placed in the ad container. A reference to its inner native layout is kept so
 * that getView can reapply the landscape state on every call.
 */
package app.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import advert.AdManager;
import app.equalizer.res.LayoutIds;
import ads.ViewIds;

import app.util.ViewUtils;

/**
 * 广告页
 */
public class ExitAdPage extends LazyInflateView {
    private View nativeAdView;
    private String placement;

    public ExitAdPage(Context context, String placement) {
        super(context);
        this.placement = placement;
    }

    @Override
    public View getView(boolean landscape) {
        // The first call inflates the view through inflateView, so nativeAdView is only set after
        // this line.
        View view = super.getView(landscape);
        if (nativeAdView != null) {
            // The ad view is built once, so the landscape state is reapplied on every call to
            // follow the latest flag.
            ViewUtils.setLandscapeState(nativeAdView, landscape);
        }
        return view;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, boolean landscape) {
        View view = inflater.inflate(LayoutIds.exitAdPage, null);
        // A null result means no ad view is available; the page is then returned with an empty ad
        // container.
        View nativeView = AdManager.getInstance().getNativeAdView(placement, "exit_native_ad", LayoutIds.exitNativeAd);
        if (nativeView != null) {
            // The stored view is the inner native layout found by id, not the wrapper view that is
            // added to the container, so landscape updates go to that inner layout only.
            nativeAdView = nativeView.findViewById(ViewIds.nativeAdLayout);
            ((FrameLayout) view.findViewById(ViewIds.adContainer)).addView(nativeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
