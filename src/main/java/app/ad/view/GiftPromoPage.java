/*
 * Builds a promotion page that pairs a gift card with a native ad. inflateView fills the gift
 * container from the gift entity and asks AdManager for an ad view. If an ad comes back, it goes
 * into the ad container. If not, the no-ad view is switched to landscape instead. getView
 * reapplies landscape to the ad layout and the gift container on each call, and taps on the gift
 * container open the gift.
 */
package app.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;

import advert.AdManager;
import app.equalizer.res.LayoutIds;
import ads.ViewIds;

import app.image.ImageLoader;
import app.util.ViewUtils;
import manager.GiftManager;

/**
 *  推广礼包
 */
public class GiftPromoPage extends LazyInflateView implements View.OnClickListener {
    private AdmobNativeLayout admobLayout;
    private ViewGroup giftContainer;
    private String placement;
    private final GiftEntity gift;

    public GiftPromoPage(Context context, String placement, GiftEntity gift) {
        super(context);
        this.placement = placement;
        this.gift = gift;
    }

    @Override
    public View getView(boolean landscape) {
        // Inflation happens here on the first call, which sets giftContainer and possibly
        // admobLayout.
        View view = super.getView(landscape);
        // admobLayout stays null when no ad was returned at inflation, so this step is skipped for
        // the whole lifetime of the page.
        if (admobLayout != null) {
            ViewUtils.setLandscapeState(admobLayout, landscape);
        }
        // The landscape state is reapplied on each call because inflation happens only once and
        // later landscape values would otherwise be ignored.
        if (giftContainer != null) {
            ViewUtils.setLandscapeState(giftContainer, landscape);
        }
        return view;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, boolean landscape) {
        View view = inflater.inflate(LayoutIds.giftPromoPage, null);
        giftContainer = (ViewGroup) view.findViewById(ViewIds.giftContainer);
        // Only the gift container gets the click listener, so taps on the ad area do not open the
        // gift.
        giftContainer.setOnClickListener(this);
        ImageView imageView = (ImageView) giftContainer.findViewById(ViewIds.giftIcon);
        TextView nameTextView = (TextView) giftContainer.findViewById(ViewIds.giftName);
        TextView descTextView = (TextView) giftContainer.findViewById(ViewIds.giftDescription);
        ImageLoader.display(imageView, gift.getIconPath());
        nameTextView.setText(gift.getTitle());
        descTextView.setText(gift.getDescription());
        // Uses the same ad key and layout as the exit page, with the placement passed to the
        // constructor.
        View nativeAdLayout = AdManager.getInstance().getNativeAdView(placement, "exit_native_ad", LayoutIds.exitNativeAd);
        if (nativeAdLayout != null) {
            // The inner layout is cast to AdmobNativeLayout and kept so that getView can update
            // its landscape state later.
            admobLayout = (AdmobNativeLayout) nativeAdLayout.findViewById(ViewIds.nativeAdLayout);
            ((FrameLayout) view.findViewById(ViewIds.adContainer)).addView(nativeAdLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // With no ad, the noAdView placeholder is always set to the landscape state; it is
            // never reset on later calls.
            ViewUtils.setLandscapeState(view.findViewById(ViewIds.noAdView), true);
        }
        return view;
    }
    @Override
    public void onClick(View v) {
        // Every click source on this page opens the same gift given in the constructor.
        GiftManager.getInstance().openGift(gift);
    }
}
