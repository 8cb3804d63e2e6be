/*
 * Subclass of ActivitySettings whose two overrides only add SubscriptionEventAnnotation to the
 * billing-state and play-state handlers, passing each event straight to the parent.
 */
package com.zenlelor.library.activity.ipad;

import com.zenlelor.library.activity.ActivitySettings;

import app.billing2.BillingState;
import app.equalizer2.ToggleState;

import subscribe.SubscriptionEventAnnotation;

public class ActivitySettingsPad extends ActivitySettings {

    @Override
    @SubscriptionEventAnnotation
    public void onEventBillingStateChanged(BillingState billingState) {
        super.onEventBillingStateChanged(billingState);
    }


    @Override
    @SubscriptionEventAnnotation
    public void onPlayStateChanged(ToggleState playState) {
        super.onPlayStateChanged(playState);
    }
}
