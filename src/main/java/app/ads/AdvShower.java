package app.ads;

import android.util.Log;

import advert.Advert;
import advert.InterstitialAdvert;

import app.ads.pool.AdPoolManager;
import app.util.AppLogger;

public abstract class AdvShower {
    protected String placement;

    public abstract void displayAd(Advert advert, boolean z);

    public abstract boolean isAllowed(String adUnitId);

    /**
     * Shows an interstitial only if the placement is allowed and the pool holds an ad of type 2.
     * displayAd is always called, with null when no ad qualifies, so subclasses can fall back.
     */
    public void show(AdPoolManager manager, String str) {
        Advert advPeekAd;
        boolean allowed = isAllowed(str);
        if (AppLogger.DEBUG) {
            Log.v("AdvManager", "showInterstitialAdv isRequestAllowed:" + allowed);
        }
        InterstitialAdvert interstitialAdvert = null;
        if (allowed && (advPeekAd = manager.peekAd(str, this.placement)) != null) {
            if (advPeekAd.getAdType() == 2) {
                interstitialAdvert = (InterstitialAdvert) advPeekAd;
            } else if (AppLogger.DEBUG) {
                Log.e("AdvManager", str + "不是插页/开屏广告类型!");
            }
        }
        displayAd(interstitialAdvert, allowed);
    }
}
