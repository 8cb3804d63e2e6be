/*
 * Rate-limits interstitials with a static attempt counter shared by every instance. Each displayAd
 * adds interval to the count, and showing is allowed once the count reaches a limit. The limit
 * comes from preferences, from firstLimit before the ad manager is initialized, or from
 * overrideMax before the first shown ad. Using or opening an ad resets the count.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.request.RequestBuilder;

import advert.Advert;
import advert.AdManager;

import app.ads2.AdvPreferences;
import app.util.AppLogger;
import app.util.ToastUtils;

public class LimitAdShower extends DefaultShower {
    public static boolean debugLog = false;
    /**
     * These static flags and the counter are shared across instances and keep their values until
     * reset is called.
     */
    private static boolean firstShown = false;
    private static boolean firstRun = true;
    private static int intervalCount = 0;
    private final String groupName;
    private final String placementKey;
    private boolean limitEnabled = true;
    private int maxCount;
    private int firstLimit = 1;
    private int overrideMax = -1;
    private int interval = 1;

    public LimitAdShower(Activity activity, String placementKey) {
        super(activity);
        this.placementKey = placementKey;
        groupName = "main";
        maxCount = 20;
    }

    private int getLimit() {
        return AdvPreferences.getIntervalCount(placementKey, groupName, maxCount);
    }

    public static void reset() {
        intervalCount = 0;
        firstRun = true;
        firstShown = false;
    }

    public static void setIntervalCount(int count) {
        intervalCount = count;
    }

    @Override
    public void onAdUsed() {
        super.onAdUsed();
        // Resetting to interval - 1 means that with the default interval of 1 the count restarts
        // at 0, and later attempts must climb back up to the limit.
        setIntervalCount(interval - 1);
        if (firstRun) {
            firstRun = false;
        }
        if (!firstShown) {
            firstShown = true;
        }
    }

    @Override
    public boolean isAllowed(String adUnitId) {
        if (AppLogger.DEBUG) {
            Log.v("LimitShower", "sIntervalCount:" + intervalCount + " max:" + getLimit());
        }
        int state = AdvPreferences.getInterstitialState(placementKey);
        // The limit is checked only when limitEnabled is set and RequestBuilder.g returns true for
        // this unit, placement and stored state.
        boolean enabled = limitEnabled && RequestBuilder.g(adUnitId, placement, state);
        boolean limitReached = false;
        if (enabled) {
            int limit;
            if (AdManager.getInstance().isInitialized()) {
                if (!firstShown && overrideMax >= 0) {
                    limit = overrideMax;
                } else {
                    limit = getLimit();
                }
            } else {
                if (firstRun) {
                    limit = firstLimit;
                } else {
                    limit = getLimit();
                }
            }
            // Example: with intervalCount 3 and a limit of 3, showing is allowed, while at 2 it is
            // not. A limit of 0 allows every attempt.
            if (intervalCount >= limit) limitReached = true;
        }
        return enabled && limitReached;
    }

    @Override
    public void displayAd(Advert ad, boolean allowed) {
        // When the limit is disabled, isAllowed has refused, so the count is checked again here.
        // It is compared with 1 on a first run before initialization, and with the stored limit
        // otherwise.
        if (!allowed && !limitEnabled) {
            if (firstRun && !AdManager.getInstance().isInitialized()) {
                allowed = intervalCount >= 1;
            } else {
                allowed = intervalCount >= getLimit();
            }
        }
        if (debugLog) {
            ToastUtils.show(activity, "间隔次数:" + intervalCount + (allowed ? " 应该展示广告" : " 不展示广告"));
        }
        // The count grows on every call, whether or not an ad ends up shown. For example, interval
        // 1 after a count of 2 leaves 3.
        setIntervalCount(intervalCount + interval);
        super.displayAd(ad, allowed);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getFirstLimit() {
        return firstLimit;
    }

    public int getOverrideMax() {
        return overrideMax;
    }

    public int getInterval() {
        return interval;
    }

    public String getPlacementKey() {
        return placementKey;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        setIntervalCount(interval - 1);
        if (firstRun) {
            firstRun = false;
        }
        if (!firstShown) {
            firstShown = true;
        }
    }

    public boolean isLimitEnabled() {
        return limitEnabled;
    }

    public LimitAdShower setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public LimitAdShower setFirstLimit(int firstLimit) {
        this.firstLimit = firstLimit;
        return this;
    }

    public LimitAdShower setOnCloseAction(Runnable onClose) {
        return (LimitAdShower) super.setOnClosed(onClose);
    }
}
