/*
 * Gathers the view ids used by the ad views (container, native layout, gift and item fields) as
 * named constants.
 */
package ads;

import app.equalizer.res.R;

/**
 * Each field only copies an id from the generated resources, so renaming a layout id means
 * changing the matching line here, and every reader of that field follows.
 */
public final class ViewIds {
    public static final int adContainer = R.id.ad_container;
    public static final int nativeAdLayout = R.id.native_ad_layout;
    public static final int giftContainer = R.id.gift_container;
    public static final int giftIcon = R.id.gift_icon;
    public static final int giftName = R.id.gift_name;
    public static final int giftDescription = R.id.gift_description;
    public static final int noAdView = R.id.no_ad_view;
    public static final int giftPoster = R.id.gift_poster;
    public static final int giftDetails = R.id.gift_details;
    public static final int giftButton = R.id.gift_button;
    public static final int itemIcon = R.id.item_icon;
    public static final int itemName = R.id.item_name;
    public static final int itemDescription = R.id.item_description;
}
