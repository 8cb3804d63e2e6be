/*
 * Gives names to two view ids so callers read them from one place.
 */
package adcore;

import app.equalizer.res.R;

public final class ViewIds {
    public static final int closeButton = R.id.full_native_close;
    public static final int nativeAdsContainer = R.id.native_ads_container;
}
