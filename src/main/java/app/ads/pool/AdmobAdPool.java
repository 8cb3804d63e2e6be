/*
 * Keeps one Advert per position in a map and starts their loads one at a time. New ads are
 * appended to a queue. A main-looper Handler message, sent after a device-dependent start delay,
 * takes the head, and deliverAd starts its load when the looper goes idle or after 2 seconds. It
 * then schedules the next message after a device-dependent interval. The scheduled flag keeps
 * enqueue from starting a second dispatch chain, and generation voids pending dispatches after a
 * forced reload. RetryListener hands a loaded ad to a waiting callback and replaces it, or
 * re-creates some failed ad types up to three times.
 */
package app.ads.pool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.prisario.adv.request.AdmobIdGroup;

import advert.Advert;
import advert.AdvListenerAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import display.AdDisplayHelper;

import app.util.AppLogger;
import app.util.DevicePerformance;

/**
 * 按需加载广告池。新建的广告统一入队，由节流分发机制逐个开始加载，
 * 加载成功后交付给等待的回调。
 */
public class AdmobAdPool extends AbstractAdPool {

    /**
     * Keyed by position name; a position maps to its current ad, whatever state that ad is in.
     */
    private final Map<String, Advert> ads = new HashMap<>();
    /**
     * Ads waiting for their load to be started, in FIFO order.
     */
    private final LinkedList<Advert> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Stopping here leaves the queue intact. Dispatching restarts only when a later
            // enqueue sends a new message.
            if (!AdDisplayHelper.canRequestAds()) {
                scheduled = false;
                return;
            }
            if (queue.isEmpty()) {
                scheduled = false;
                return;
            }
            // The head is removed now, but scheduled stays true until deliverAd's runnable runs.
            deliverAd(queue.removeFirst());
        }
    };
    /**
     * True from the first message sent by enqueue until the queue drains or dispatching stops.
     */
    private boolean scheduled;
    /**
     * A value of 0 means not yet computed.
     */
    private long cachedInterval;
    /**
     * Captured by each deliverAd runnable and compared when it runs.
     */
    private int generation;

    @Override
    public boolean isReady(AdmobIdGroup idGroup) {
        Advert ad = ads.get(idGroup.getName());
        // Ads that are pending, loading or failed all count as not ready.
        return ad != null && ad.getState() == Advert.STATE_LOADED;
    }

    @Override
    public void preload(String adPos) {
        if (AppLogger.DEBUG) {
            Log.v("AdvManager", "preloadAdmobAd :" + adPos);
        }
        Advert ad = ads.get(adPos);
        if (ad != null && !ad.needsReload()) {
            // 现有广告无需重新加载，跳过
            return;
        }
        if (ad != null) {
            // The old ad is destroyed before its map slot is overwritten.
            ad.destroy();
        }
        ad = Advert.create(getContext(), adPos, null);
        if (ad != null) {
            ads.put(adPos, ad);
            enqueue(ad);
        }
    }

    @Override
    public void preloadAll(List<AdmobIdGroup> idGroups, boolean force) {
        if (force) {
            // 全量重新拉取：销毁并清空旧实例与待发队列，并作废已排定的分发任务
            // Every queued ad is also the map's ad for its position, so destroying the map's ads
            // releases the queue's too.
            for (Advert ad : ads.values()) {
                ad.destroy();
            }
            ads.clear();
            queue.clear();
            // This drops only the next handler message. A fallback runnable already posted by
            // deliverAd is voided by the generation bump instead.
            handler.removeMessages(0);
            generation++;
            scheduled = false;
        }
        for (AdmobIdGroup idGroup : idGroups) {
            Advert ad = ads.get(idGroup.getName());
            if (ad != null && !ad.needsReload()) {
                // 现有广告无需重新加载，跳过
                continue;
            }
            if (ad != null) {
                ad.destroy();
            }
            if (AppLogger.DEBUG) {
                Log.v("AdvManager", "Custom preloadAdmobAd :" + idGroup.getName());
            }
            ad = Advert.createFromGroup(getContext(), idGroup, null);
            if (ad != null) {
                ads.put(idGroup.getName(), ad);
                enqueue(ad);
            }
        }
    }

    @Override
    public Advert takeAd(String adPos) {
        Advert ad = ads.get(adPos);
        if (ad != null) {
            // An ad still waiting or loading stays in place. Null is returned and no extra ad is
            // created.
            if (ad.getState() == Advert.STATE_PENDING || ad.getState() == Advert.STATE_LOADING) {
                return null;
            }
            ads.remove(adPos);
            // A loaded ad is handed out. An ad in any other state, such as failed, is destroyed
            // and null is returned.
            if (ad.getState() != Advert.STATE_LOADED) {
                ad.destroy();
                ad = null;
            }
        }
        // Runs whenever the ad was not pending or loading. For example, a failed ad or no ad at
        // all gives null now, with a fresh ad queued for the position.
        Advert newAd = Advert.create(getContext(), adPos, null);
        if (newAd != null) {
            ads.put(adPos, newAd);
            enqueue(newAd);
        }
        return ad;
    }

    /**
     * 将新建的广告加入待发队列，并按需触发分发任务
     *
     * @param ad 尚未开始加载的广告
     */
    public void enqueue(Advert ad) {
        queue.add(ad);
        if (!scheduled) {
            scheduled = true;
            // Only the enqueue that finds no active chain sends a message; later calls just
            // append.
            handler.sendEmptyMessageDelayed(0, getStartDelay());
        }
    }

    /**
     * 监听广告加载结果：成功时交付给等待的回调，失败时按条件重试
     */
    private final class RetryListener extends AdvListenerAdapter {
        private final Advert ad;

        private RetryListener(Advert ad) {
            this.ad = ad;
        }

        @Override
        public void onLoadResult(boolean loaded) {
            // Detaching first means each listener handles a single load result.
            ad.removeListener(this);
            if (loaded) {
                // With no waiting callback, the loaded ad stays in the map for takeAd or isReady.
                AdPoolManager.LoadCallback listener = pollCallback(ad.getName());
                if (listener != null) {
                    // Removed only while it is still the position's ad, so a newer ad is kept.
                    ads.remove(ad.getName(), ad);
                    listener.onResult(ad);
                    // When the map entry was removed, preload finds nothing and queues a fresh ad.
                    preload(ad.getName()); // 使用新广告替换位置
                }
            } else if (AdDisplayHelper.getAdSettings().isRetryEnabled() && (ad.getAdType() == 1 || ad.getAdType() == 4
                    || ad.getAdType() == 2 || ad.getAdType() == 8)) {
                int retry = ad.getRetryCount();
                // Each retry carries count plus one, so counts 0, 1 and 2 retry and count 3 stops,
                // giving at most three retries.
                if (retry < 3) {
                    String adPos = ad.getName();
                    // The request id is captured so the delayed retry can tell whether the slot
                    // still holds this attempt.
                    int requestId = ad.getRequestId();
                    handler.postDelayed(() -> {
                        // 该位置仍是同一个且加载失败的广告时才重试
                        Advert current = ads.get(adPos);
                        if (current != null && current.getRequestId() == requestId
                                && current.getState() == Advert.STATE_FAILED) {
                            current.destroy();
                            if (AppLogger.DEBUG) {
                                Log.v("AdvManager", "start load ad retry:" + adPos);
                            }
                            Advert newAd = Advert.create(getContext(), adPos, null);
                            if (newAd != null) {
                                newAd.setRetryCount(retry + 1);
                                ads.put(adPos, newAd);
                                enqueue(newAd);
                            }
                        }
                    }, (long) (10000 + Math.random() * 3000));
                }
            }
        }
    }

    private long getStartDelay() {
        // This is the delay before the first dispatch of a chain: 1500, 1200 or 800 ms by device
        // tier.
        if (DevicePerformance.isLowEnd()) {
            return 1500;
        }
        if (DevicePerformance.isMidRange()) {
            return 1200;
        }
        return 800;
    }

    private long getQueueInterval() {
        if (cachedInterval == 0) {
            // Computed on first use as 1000, 750 or 500 ms, then reused.
            cachedInterval = DevicePerformance.isLowEnd() ? 1000 : (DevicePerformance.isMidRange() ? 750 : 500);
        }
        return cachedInterval;
    }

    /**
     * 作为 IdleHandler 执行分发任务
     *
     * @param r 要执行的任务
     * @return 总是返回 false，使该 IdleHandler 只执行一次
     */
    private static boolean runImmediately(Runnable r) {
        r.run();
        return false;
    }

    /**
     * 开始加载一个已入队的广告：在消息队列空闲时或最迟 2 秒后执行，且只执行一次。
     * 若之后队列非空，则安排下一次分发。
     */
    private void deliverAd(Advert ad) {
        // 强制重新拉取时 generation 会改变，此前排定的任务随之作废
        int gen = generation;
        // A one-element array lets the runnable refer to itself for removeCallbacks.
        final Runnable[] holder = new Runnable[1];
        holder[0] = new Runnable() {
            private boolean done;

            @Override
            public void run() {
                // The idle handler and the 2-second post can both fire. done makes the second one
                // return, and a generation mismatch voids dispatches from before a forced reload.
                if (done || gen != generation) {
                    return;
                }
                done = true;
                // Cancels the 2-second fallback when the idle handler ran first.
                handler.removeCallbacks(holder[0]);
                ad.addListener(new RetryListener(ad));
                ad.load();
                // The next dispatch uses the shorter queue interval instead of the start delay.
                if (!queue.isEmpty()) {
                    handler.sendEmptyMessageDelayed(0, getQueueInterval());
                } else {
                    scheduled = false;
                }
            }
        };
        // 消息队列空闲时尽快分发
        Looper.myQueue().addIdleHandler(() -> runImmediately(holder[0]));
        // 保底定时，队列一直不空闲时也会分发
        handler.postDelayed(holder[0], 2000);
    }
}
