/*
 * Decides whether an interstitial may be shown for an ad unit and hands the outcome to a subclass.
 * show checks isAllowed, peeks the pool only when allowed, and always finishes by calling
 * displayAd.
 */
package app.ads;

import android.util.Log;

import advert.Advert;
import advert.InterstitialAdvert;

import app.ads.pool.AdPoolManager;
import app.util.AppLogger;

public abstract class AdvShower {
    protected String placement;

    public abstract void displayAd(Advert advert, boolean allowed);

    public abstract boolean isAllowed(String adUnitId);

    public void show(AdPoolManager manager, String adUnitId) {
        Advert ad;
        boolean allowed = isAllowed(adUnitId);
        if (AppLogger.DEBUG) {
            Log.v("AdvManager", "showInterstitialAdv isRequestAllowed:" + allowed);
        }
        InterstitialAdvert interstitialAdvert = null;
        if (allowed && (ad = manager.peekAd(adUnitId, this.placement)) != null) {
            // Only an ad with type code 2 is passed on. Any other type leaves the argument null,
            // so displayAd still takes its no-ad path.
            if (ad.getAdType() == 2) {
                interstitialAdvert = (InterstitialAdvert) ad;
            } else if (AppLogger.DEBUG) {
                Log.e("AdvManager", adUnitId + "不是插页/开屏广告类型!");
            }
        }
        displayAd(interstitialAdvert, allowed);
    }
}
