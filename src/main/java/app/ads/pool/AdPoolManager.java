/*
 * Routes ad requests to one of two pools. Type 6 positions go to the Preloader API pool when
 * app-open preloading is enabled; every other position goes to AdmobAdPool, including positions
 * with no id group. The get, take and preload entries first check AdDisplayHelper.canRequestAds.
 * When that check fails, preloadAll records a pending request, and resumePending replays it once
 * ads may be requested. preloadAll splits the configured preload positions between the pools. When
 * both pools get work and the delay is positive, it starts the AdmobAdPool batch later on
 * BackgroundExecutor.
 */
package app.ads.pool;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import advert.Advert;

import java.util.ArrayList;
import java.util.List;

import display.AdDisplayHelper;

import app.util.BackgroundExecutor;

/**
 * 广告池管理器。维护预加载广告池与按需加载广告池两个通道，按广告类型选择通道；
 * 暂不能请求广告时记录待执行的预加载，之后通过 {@link #resumePending()} 补执行。
 */
public class AdPoolManager {

    private final AdPool admobPool = new AdmobAdPool();
    private final AdPool preloaderPool = new PreloaderAdPool();

    /**
     * Deferred preloadAll state. The two flags are only set by preloadAll and only cleared by
     * resumePending.
     */
    private boolean pendingReload;
    private boolean pendingForce;

    /** 按位置 id 选择对应的广告池通道 */
    private AdPool poolFor(String location) {
        AdmobIdGroup idGroup = RequestBuilder.getIdGroup(location);
        // A position without an id group still reaches admobPool, where takeAd and preload try
        // Advert.create by name.
        return (idGroup == null || usesAdmobPool(idGroup.getType())) ? admobPool : preloaderPool;
    }

    /** 判断广告类型是否走按需加载广告池通道 */
    private boolean usesAdmobPool(int advType) {
        // With app-open preloading disabled, this returns true for every type. With it enabled, it
        // returns false only for type 6.
        return !AdDisplayHelper.getAdSettings().isAppOpenPreloadEnabled() || advType != 6;
    }


    private void preloadAdmob(List<AdmobIdGroup> idGroups, boolean force) {
        admobPool.preloadAll(idGroups, force);
    }


    /**
     * 注销获取广告的回调
     *
     * @param pos      广告位置
     * @param listener 回调
     */
    public void removeCallback(String pos, LoadCallback listener) {
        poolFor(pos).removeCallback(pos, listener);
    }

    /**
     * 清空所有广告池的回调
     */
    public void clearAll() {
        preloaderPool.clear();
        admobPool.clear();
    }

    /**
     * 可以请求广告后补执行之前被延迟的预加载。
     *
     * @return 是否执行了一次预加载
     */
    public boolean resumePending() {
        // While ads still cannot be requested, the pending flags stay set so a later call can
        // replay them.
        if (!pendingReload || !AdDisplayHelper.canRequestAds()) {
            return false;
        }
        boolean force = pendingForce;
        // The flags are cleared before calling preloadAll. If preloadAll finds requests blocked
        // again, the flags it records are then kept instead of being wiped afterwards.
        pendingReload = false;
        pendingForce = false;
        preloadAll(force);
        return true;
    }

    /**
     * 获取广告实例
     *
     * @param pos        广告位置
     * @param position   当前位置
     * @param onlyCached 为 true 时没有已加载的广告就直接回调 null，不等待加载
     * @param listener   回调
     */
    public void getOrLoad(String pos, String position, boolean onlyCached, LoadCallback listener) {
        // When either check fails, the listener is answered with null synchronously and no pool is
        // touched.
        if (!AdDisplayHelper.canRequestAds() || !RequestBuilder.canRequest(pos, position)) {
            listener.onResult(null);
            return;
        }
        poolFor(pos).getAd(pos, onlyCached, listener);
    }

    /**
     * 取走指定位置已加载的广告
     */
    public Advert takeAd(String pos, String position) {
        if (!AdDisplayHelper.canRequestAds() || !RequestBuilder.canRequest(pos, position)) {
            return null;
        }
        return poolFor(pos).takeAd(pos);
    }

    /**
     * 取走指定位置已加载的广告，不检查该位置是否允许请求。
     */
    public Advert peekAd(String pos, String position) {
        if (!AdDisplayHelper.canRequestAds()) {
            return null;
        }
        return poolFor(pos).takeAd(pos);
    }

    /**
     * 判断该位置的广告是否已准备好
     */
    public boolean isReady(String adPos) {
        AdmobIdGroup idGroup = RequestBuilder.getIdGroup(adPos);
        // Unlike poolFor, an unknown position is reported as not ready instead of being routed to
        // admobPool.
        if (idGroup == null) {
            return false;
        }
        return (usesAdmobPool(idGroup.getType()) ? admobPool : preloaderPool).isReady(idGroup);
    }

    /**
     * 单个位置的广告预加载
     */
    public void preload(String pos) {
        // A null second argument is passed, as preloadAll also does for isGroupEnabled.
        if (AdDisplayHelper.canRequestAds() && RequestBuilder.canRequest(pos, null)) {
            poolFor(pos).preload(pos);
        }
    }

    /**
     * 全部广告预加载（暂不能请求广告时记录下来稍后执行）
     *
     * @param force 是否强制更新
     */
    public void preloadAll(boolean force) {
        if (!AdDisplayHelper.canRequestAds()) {
            pendingReload = true;
            // Force is OR-ed across deferred calls. A deferred preloadAll(true) followed by
            // preloadAll(false) still replays with force true.
            pendingForce = pendingForce || force;
            return;
        }
        List<String> adPos = AdDisplayHelper.getPreloadConfig().getPreloadPositions();

        List<AdmobIdGroup> admobIdGroups = new ArrayList<>();
        List<AdmobIdGroup> googleIdGroups = new ArrayList<>();

        for (String pos : adPos) {
            AdmobIdGroup idGroup = RequestBuilder.getIdGroup(pos);
            // Positions with no id group, or with a disabled group, are left out of both batches.
            if (idGroup == null || !RequestBuilder.isGroupEnabled(idGroup, null)) {
                continue;
            }
            if (usesAdmobPool(idGroup.getType())) {
                admobIdGroups.add(idGroup);
            } else {
                googleIdGroups.add(idGroup);
            }
        }
        if (!googleIdGroups.isEmpty()) {
            preloaderPool.preloadAll(googleIdGroups, force);
        }
        // Read even when only one pool has work; it is used only when both batches are non-empty.
        int interval = AdDisplayHelper.getPreloadConfig().getPreloadDelay();
        if (!admobIdGroups.isEmpty()) {
            // 两个通道都有任务时，按需加载通道延迟执行
            if (googleIdGroups.isEmpty() || interval <= 0) {
                admobPool.preloadAll(admobIdGroups, force);
            } else {
                // Example: with both lists non-empty and a delay of 3000, the preloader batch
                // starts now and the AdmobAdPool batch 3000 later. The lambda captures the lists
                // built above.
                BackgroundExecutor.getInstance().postDelayed(() -> preloadAdmob(admobIdGroups, force), interval);
            }
        }
    }

    /**
     * onResult may receive null when no ad could be provided.
     */
    public interface LoadCallback {
        void onResult(Advert advert);
    }
}
