package app.ads.pool;

import com.prisario.adv.request.AdmobIdGroup;

import advert.Advert;

import java.util.List;

/**
 * 广告池通道。预加载与按需加载两种通道实现同一接口，
 * 管理器只负责选择通道。
 */
public interface AdPool {

    /**
     * 判断该广告组是否已有可用广告
     */
    boolean isReady(AdmobIdGroup idGroup);

    /**
     * 清空该通道的所有回调列表
     */
    void clear();

    /**
     * 预加载单个位置的广告
     */
    void preload(String adPos);

    /**
     * 注销获取广告回调接口
     */
    void removeCallback(String adPos, AdPoolManager.LoadCallback listener);

    /**
     * 预加载一组广告
     */
    void preloadAll(List<AdmobIdGroup> idGroups, boolean force);

    /**
     * 获取加载好的广告；没有时按 onlyCached 回调 null 或加载后再回调
     */
    void getAd(String adPos, boolean onlyCached, AdPoolManager.LoadCallback listener);

    /**
     * 取走已加载的广告，没有可用广告时返回 null
     */
    Advert takeAd(String adPos);
}
