/*
 * Shows a native ad full screen and reports its lifecycle to an AdvListener looked up by name.
 * onCreate fetches the listener, finds the ads container, applies the optional group name and
 * label extras from the intent, and then reports onAdOpened. finishAd reports onAdClosed and
 * closes the screen.
 */
package com.prisario.adv.shower.ui;

import android.os.Bundle;
import android.util.Log;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.base.BaseFullNativeAdActivity;

import adcore.ViewIds;

import advert.AdvListener;

import app.util.AppLogger;
import app.util.PendingIntentFlags;

public class SimpleNativeAdActivity extends BaseFullNativeAdActivity {
    private AdvListener adListener;

    @Override
    protected void finishAd() {
        if (AppLogger.DEBUG) {
            Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity doNextOperation");
        }
        // Clearing the listener after the first call means a second finishAd, for example from
        // back and then close, does not report the close twice.
        if (adListener != null) {
            adListener.onAdClosed();
            adListener = null;
        }
        finish();
    }

    protected NativeAdsContainer findAdsContainer() {
        return findViewById(ViewIds.nativeAdsContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adListener == null) {
            adListener = (AdvListener) PendingIntentFlags.getNamedObject("com.prisario.ads.admob_native_listener", true);
            if (adListener == null) {
                if (AppLogger.DEBUG) {
                    Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity finish because of onAdListener == null");
                }
                // A plain finish is used here, since there is no listener to tell about the close.
                finish();
                return;
            }
        }
        NativeAdsContainer container = findAdsContainer();
        if (container == null) {
            if (AppLogger.DEBUG) {
                Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity finish because of nativeAdsContainer == null");
            }
            // Uses finishAd rather than finish, so the listener still hears onAdClosed.
            finishAd();
            return;
        }
        String groupName = getIntent().getStringExtra("admob_group_name");
        String groupLabel = getIntent().getStringExtra("admob_group_label");
        // Each extra is applied only when present; otherwise the container keeps its own setting.
        if (groupName != null) {
            container.setGroupName(groupName);
        }
        if (groupLabel != null) {
            container.setAdLabel(groupLabel);
        }
        adListener.onAdOpened();
        if (AppLogger.DEBUG) {
            Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity onCreate end");
        }
    }
}
