/*
 * Shows a single GiftEntity full screen through GiftActivityDialog. start passes the gift and the
 * listener through PendingIntentFlags' named-object store instead of the intent, and onCreate
 * removes them, so each hand-off is used by one instance. On a configuration change the content is
 * rebuilt for the new orientation while gift and listener stay in fields.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prisario.appwall.BaseGiftActivity;
import com.prisario.appwall.GiftEntity;

import advert.AdvListener;
import app.util.PendingIntentFlags;
import app.util.ScreenUtils;
import gift.GiftActivityDialog;

/**
 * Full-screen gift shown in place of an interstitial. The listener hears opened when it shows and
 * closed when it finishes, as it would for an ad.
 */
public class GiftDisplayActivity extends BaseGiftActivity {
    private static final String KEY_GIFT = "com.prisario.appwall.display_gift";
    private static final String KEY_LISTENER = "com.prisario.appwall.display_listener";
    private GiftEntity gift;
    private AdvListener listener;

    public static void start(Activity activity, GiftEntity gift, AdvListener listener) {
        PendingIntentFlags.putNamedObject(KEY_GIFT, gift);
        PendingIntentFlags.putNamedObject(KEY_LISTENER, listener);
        activity.startActivity(new Intent(activity, GiftDisplayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken with remove set, so the entries do not linger; an instance created without start,
        // or after the entries were taken, gets a null gift and finishes at once.
        gift = (GiftEntity) PendingIntentFlags.getNamedObject(KEY_GIFT, true);
        listener = (AdvListener) PendingIntentFlags.getNamedObject(KEY_LISTENER, true);
        if (gift == null) {
            finish();
            return;
        }
        showGift(getResources().getConfiguration());
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    private void showGift(Configuration config) {
        // The dialog picks its layout by the orientation flag; setContentView replaces the whole
        // view tree, and bindViews then fills the new views.
        GiftActivityDialog dialog = GiftActivityDialog.create(this, gift, ScreenUtils.isLandscape(config));
        setContentView(dialog.getLayoutId());
        dialog.bindViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gift != null) {
            showGift(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells a real close from a teardown the system may follow with a new
        // instance; clearing the field keeps closed from being reported twice.
        if (isFinishing() && listener != null) {
            listener.onAdClosed();
            listener = null;
        }
    }
}
