/*
 * Wraps the Google Mobile Ads preloaders for app-open, interstitial and rewarded ads, selected by
 * group types 6, 2 and 5. Each position keeps a PoolState with a loading flag, a local count of
 * buffered ads and an expiry five minutes after the last change. startPreload starts or restarts
 * the SDK preloader for a group. takeAd and PreloadListener.deliverAd poll one ad, resync the
 * count from the SDK and wrap the ad in an Advert. PreloadListener updates the state on SDK
 * callbacks and, after each preloaded ad, tries to serve the newest waiting callback.
 */
package app.ads.pool;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAdPreloader;
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAdPreloader;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import advert.Advert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import display.AdDisplayHelper;

import app.util.AppLogger;
import app.util.BackgroundExecutor;

/**
 * AdMob Preloader API 预加载广告池。
 * 广告缓冲由 Google 的预加载器维护，这里记录每个位置的可用数量，
 * 并在有新广告时交付给等待的回调。
 */
public class PreloaderAdPool extends AbstractAdPool {

    /**
     * Keyed by group name; entries are created lazily and never removed here.
     */
    private final Map<String, PoolState> states = new HashMap<>();

    private PoolState stateFor(String adPos) {
        return states.computeIfAbsent(adPos, k -> new PoolState());
    }

    @Override
    public boolean isReady(AdmobIdGroup idGroup) {
        // Reads the local count as last set by callbacks or polls, without asking the SDK.
        return stateFor(idGroup.getName()).available > 0;
    }

    @Override
    public void preload(String adPos) {
        AdmobIdGroup idGroup = RequestBuilder.getIdGroup(adPos);
        if (idGroup != null) {
            // Positions without an id group are ignored.
            startPreload(idGroup, false);
        }
    }

    @Override
    public void preloadAll(List<AdmobIdGroup> idGroups, boolean force) {
        for (AdmobIdGroup idGroup : idGroups) {
            startPreload(idGroup, force);
        }
    }

    @Override
    public Advert takeAd(String adPos) {
        AdmobIdGroup idGroup = RequestBuilder.getIdGroup(adPos);
        if (idGroup == null) {
            return null;
        }
        Object ad = pollLoadedAd(idGroup);
        if (ad == null) {
            return null;
        }
        // Example: with 1 ad available and loading true, the poll sets the count to 0 and
        // refreshes the expiry. startPreload then sees an unexpired state and returns without
        // restarting.
        if (!isReady(idGroup)) {
            startPreload(idGroup, false);
        }
        // The raw SDK ad object is wrapped for callers.
        return Advert.createFromGroup(getContext(), idGroup, ad);
    }


    private void startPreload(AdmobIdGroup idGroup, boolean force) {
        PoolState state = stateFor(idGroup.getName());
        // A duplicate start is skipped while loading and not forced, when ads are buffered or the
        // last state change is within 5 minutes, so only a forced restart discards buffered ads.
        if (state.loading && !force && (state.available > 0 || state.expiresAt > System.currentTimeMillis())) {
            // 已在预加载且已有可用广告或状态未过期时，跳过重复的预加载请求
            if (AppLogger.DEBUG) {
                Log.v("AdvManager", "GoogleAdmobAdPool preloadAdmobAd :" + idGroup.getName() + " ignore");
            }
            return;
        }
        if (AppLogger.DEBUG) {
            Log.v("AdvManager", "GoogleAdmobAdPool preloadAdmobAd :" + idGroup.getName());
        }
        if (idGroup.getType() == 6) {
            if (state.loading) {
                // A running preloader for the same id is destroyed before start is called again.
                AppOpenAdPreloader.destroy(idGroup.getId());
            }
            AppOpenAdPreloader.start(idGroup.getId(), new PreloadConfiguration.Builder(idGroup.getId())
                    .setAdRequest(AdDisplayHelper.buildAdRequest())
                    .setBufferSize(AdDisplayHelper.getPreloadConfig().getBufferSize()).build(),
                    new PreloadListener(idGroup));
        } else if (idGroup.getType() == 2) {
            if (state.loading) {
                InterstitialAdPreloader.destroy(idGroup.getId());
            }
            InterstitialAdPreloader.start(idGroup.getId(), new PreloadConfiguration.Builder(idGroup.getId())
                    .setAdRequest(AdDisplayHelper.buildAdRequest())
                    .setBufferSize(AdDisplayHelper.getPreloadConfig().getBufferSize()).build(),
                    new PreloadListener(idGroup));
        } else if (idGroup.getType() == 5) {
            if (state.loading) {
                RewardedAdPreloader.destroy(idGroup.getId());
            }
            RewardedAdPreloader.start(idGroup.getId(), new PreloadConfiguration.Builder(idGroup.getId())
                    .setAdRequest(AdDisplayHelper.buildAdRequest()).setBufferSize(1).build(),
                    new PreloadListener(idGroup));
        } else {
            // Unsupported types start nothing and leave the state untouched.
            return;
        }
        state.loading = true;
        // The count restarts at 0 and grows through onAdPreloaded callbacks.
        state.available = 0;
        state.refreshExpiry();
    }

    private Object pollLoadedAd(AdmobIdGroup idGroup) {
        PoolState state = stateFor(idGroup.getName());
        int advType = idGroup.getType();
        int available;
        Object ad = null;
        if (advType == 6) {
            // The count comes from the SDK and is reduced by one after a poll. For example, the
            // SDK reports 2, one ad is polled, and the stored count becomes 1.
            available = AppOpenAdPreloader.getNumAdsAvailable(idGroup.getId());
            if (available > 0) {
                ad = AppOpenAdPreloader.pollAd(idGroup.getId());
                available--;
            }
        } else if (idGroup.getType() == 2) {
            available = InterstitialAdPreloader.getNumAdsAvailable(idGroup.getId());
            if (available > 0) {
                ad = InterstitialAdPreloader.pollAd(idGroup.getId());
                available--;
            }
        } else if (idGroup.getType() == 5) {
            available = RewardedAdPreloader.getNumAdsAvailable(idGroup.getId());
            if (available > 0) {
                ad = RewardedAdPreloader.pollAd(idGroup.getId());
                available--;
            }
        } else {
            // Other types yield no ad and a stored count of 0.
            available = 0;
        }
        state.available = available;
        // The expiry is refreshed even when nothing was polled.
        state.refreshExpiry();
        if (AppLogger.DEBUG) {
            Log.v("AdvManager", "GoogleAdmobAdPool " + idGroup.getName() + "预加载消耗 当前数量:" + state.available);
        }
        return ad;
    }

    private class PreloadListener extends PreloadCallbackV2 {

        private final AdmobIdGroup idGroup;

        private PreloadListener(AdmobIdGroup idGroup) {
            this.idGroup = idGroup;
        }

        @Override
        public void onAdPreloaded(String preloadId, ResponseInfo responseInfo) {
            PoolState state = stateFor(idGroup.getName());
            // Adds one per callback; pollLoadedAd later overwrites the count with the SDK's
            // figure.
            state.available++;
            state.refreshExpiry();
            if (AppLogger.DEBUG) {
                Log.v("AdvManager", "GoogleAdmobAdPool " + idGroup.getName() + "预加载成功 当前数量:" + state.available);
            }
            // Delivery runs 100 ms later on BackgroundExecutor. hasCallbacks throws off the main
            // thread when AppLogger.DEBUG is on.
            BackgroundExecutor.getInstance().postDelayed(() -> deliverAd(), 100);
        }


        private void deliverAd() {
            // The preloader is polled only when a listener waits; otherwise the ad stays buffered
            // for takeAd.
            if (hasCallbacks(idGroup.getName())) {
                Object ad = pollLoadedAd(idGroup);
                if (ad == null) {
                    return;
                }
                Advert advert = Advert.createFromGroup(getContext(), idGroup, ad);
                AdPoolManager.LoadCallback callback = pollCallback(idGroup.getName());
                if (callback != null) {
                    callback.onResult(advert);
                }
            }
        }

        @Override
        public void onAdFailedToPreload(String preloadId, AdError adError) {
            super.onAdFailedToPreload(preloadId, adError);
            if (AppLogger.DEBUG) {
                Log.v("AdvManager", "GoogleAdmobAdPool " + idGroup.getName() + "预加载失败 :" + adError);
            }
            // Count and loading flag are unchanged, but the expiry moves out. With 0 buffered, a
            // non-forced restart is then skipped for another five minutes.
            stateFor(idGroup.getName()).refreshExpiry();
        }

        @Override
        public void onAdsExhausted(String preloadId) {
            super.onAdsExhausted(preloadId);
            if (AppLogger.DEBUG) {
                Log.v("AdvManager", "GoogleAdmobAdPool " + idGroup.getName() + "广告源已用尽");
            }
            PoolState state = stateFor(idGroup.getName());
            // The local count is zeroed.
            state.available = 0;
            state.refreshExpiry();
        }
    }


    /**
     * Per-position bookkeeping read by startPreload's skip check.
     */
    private static class PoolState {

        /** 状态的有效时长，过期后允许再次发起预加载 */
        private static final long LOADING_EXPIRE_MS = 5 * 60 * 1000L;

        /**
         * Only ever set to true in this class. After the first start, a non-forced start is
         * decided by the count and the expiry.
         */
        boolean loading;
        /**
         * It is 0 until the first refresh, so an unused state counts as expired.
         */
        long expiresAt;

        void refreshExpiry() {
            expiresAt = System.currentTimeMillis() + LOADING_EXPIRE_MS;
        }
        /**
         * Local count of buffered ads; isReady tests it against 0.
         */
        int available;

    }
}
