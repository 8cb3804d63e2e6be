/*
 * Base class for the ad pool channels. It keeps, per position name, a list of listeners waiting
 * for an ad, and builds getAd on the subclass's takeAd and preload. getAd hands over a cached ad
 * at once, answers null when only cached ads are wanted, or else asks for a preload and parks the
 * listener. Subclasses later take parked listeners with pollCallback when a load finishes. The map
 * is a plain HashMap with no locking.
 */
package app.ads.pool;

import android.content.Context;

import com.lb.library.AppHolder;

import advert.Advert;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.util.AppLogger;

import app.thread.ThreadExecutors;

/**
 * 广告池公共实现：持有按位置区分的回调队列，并提供回调管理能力。
 */
public abstract class AbstractAdPool implements AdPool {

    /**
     * Keyed by position name. Callers must use it on the main thread, which callbacksFor checks
     * when AppLogger.DEBUG is on.
     */
    private final Map<String, LinkedList<AdPoolManager.LoadCallback>> callbacks = new HashMap<>();

    @Override
    public void clear() {
        callbacks.clear();
    }

    @Override
    public void removeCallback(String adPos, AdPoolManager.LoadCallback listener) {
        // Goes through callbacksFor, so an unknown position gets an empty list created. Because
        // addCallback never stores duplicates, this removes the single matching entry.
        callbacksFor(adPos).remove(listener);
    }

    @Override
    public void getAd(String adPos, boolean onlyCached, AdPoolManager.LoadCallback listener) {
        // Subclasses may start loading a replacement inside takeAd, even when they return null
        // here.
        Advert ad = takeAd(adPos);
        if (ad != null) {
            listener.onResult(ad);
        } else if (onlyCached) {
            listener.onResult(null);
        } else {
            preload(adPos);
            // The listener stays parked until a subclass polls it when an ad arrives, or until
            // removeCallback or clear drops it.
            addCallback(adPos, listener);
        }
    }

    protected LinkedList<AdPoolManager.LoadCallback> callbacksFor(String adPos) {
        if (AppLogger.DEBUG && !ThreadExecutors.isMainThread()) {
            throw new IllegalThreadStateException("This method must be called in main thread!");
        }
        // Creates the list lazily, so later calls for the same position share and mutate one list.
        return callbacks.computeIfAbsent(adPos, k -> new LinkedList<>());
    }

    public Context getContext() {
        return AppHolder.getInstance().getContext();
    }

    protected boolean hasCallbacks(String adPos) {
        if (AppLogger.DEBUG && !ThreadExecutors.isMainThread()) {
            throw new IllegalThreadStateException("This method must be called in main thread!");
        }
        LinkedList<AdPoolManager.LoadCallback> list = callbacks.get(adPos);
        // Reads without computeIfAbsent, so a check never creates an entry for an unknown
        // position.
        return list != null && !list.isEmpty();
    }

    protected AdPoolManager.LoadCallback pollCallback(String adPos) {
        LinkedList<AdPoolManager.LoadCallback> list = callbacksFor(adPos);
        // Serves the newest waiting listener first. For example, if A is added and then B, the
        // first ad goes to B.
        return list.isEmpty() ? null : list.removeLast();
    }

    protected void addCallback(String adPos, AdPoolManager.LoadCallback listener) {
        LinkedList<AdPoolManager.LoadCallback> list = callbacksFor(adPos);
        // Uses contains, which relies on equals. Registering the same listener twice leaves one
        // entry and yields one result.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }
}
