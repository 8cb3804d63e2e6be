package com.prisario.equalizer.activity.pad;

import com.prisario.equalizer.activity.ActivitySubscriptionManager;

import app.billing2.BillingState;

import subscribe.SubscriptionEventAnnotation;

/**
 * Tablet variant that repeats the event handler so the annotation is present on this class.
 */
public class ActivitySubscriptionManagerPad extends ActivitySubscriptionManager {

    @Override
    @SubscriptionEventAnnotation
    public void onBillingStateChanged(BillingState state) {
        // Delegates unchanged, so the state handling stays in the parent alone.
        super.onBillingStateChanged(state);
    }
}
