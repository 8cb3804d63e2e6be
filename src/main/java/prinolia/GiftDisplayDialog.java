/*
 * Shows one gift view in a dialog and tracks the dialog on screen in a static slot. showContent
 * builds the dialog, whose content comes from a GiftViewProvider and is rebuilt for the current
 * orientation whenever ConfigurationFrameLayout reports a configuration change. It then shows the
 * dialog and records the show. The dismiss callback runs once when the dialog closes, whether by
 * itself or through dismissCurrent, and also runs when building or showing fails. Show and dismiss
 * events are forwarded to AdDisplayHelper.
 */
package prinolia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import app.appwall.AppWallLog;
import app.util.ScreenUtils;
import app.util.WindowUtils;

import gift.GiftViewHelper;
import gift.GiftViewProvider;

import res.DrawableRes;

import display.AdDisplayHelper;

import app.util.AppLogger;

import manager.GiftManager;

import r5.ConfigListener;

public class GiftDisplayDialog extends Dialog implements DialogInterface.OnDismissListener, ConfigListener, DialogInterface.OnShowListener {

    /**
     * Shared by all instances; written by showContent and onShow, cleared by dismissCurrent and
     * onDismiss.
     */
    private static GiftDisplayDialog currentDialog;

    private boolean fullScreen = false;
    private final ConfigurationFrameLayout contentLayout;
    private final GiftViewProvider contentProvider;
    private Runnable dismissCallback;

    public GiftDisplayDialog(final Context context, final GiftViewProvider contentProvider, Runnable dismissCallback) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.dismissCallback = dismissCallback;
        this.contentProvider = contentProvider;
        contentLayout = new ConfigurationFrameLayout(context);
        contentLayout.setOnConfigurationChangeListener(this);
        fullScreen = GiftManager.getInstance().getConfig().isFullScreen();
        if (fullScreen) {
            WindowUtils.setStatusBarTransparent(getWindow());
        }
        // Called directly because no configuration change has fired yet; contentLayout and
        // contentProvider must already be assigned, since this fills the layout from the provider.
        onConfigurationChanged(context.getResources().getConfiguration());
        setContentView(contentLayout);
        setOnDismissListener(this);
        setOnShowListener(this);
        AppWallLog.logGiftCount(context, 0, 0);
    }

    public static void dismissCurrent() {
        if (currentDialog != null) {
            // The callback runs before dismiss(); the onDismiss that follows finds it null, so it
            // runs once. If dismiss() throws, the slot keeps this dialog.
            currentDialog.runDismissCallback();
            try {
                currentDialog.dismiss();
                currentDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulling the field after the run turns every later call into a no-op.
     */
    private void runDismissCallback() {
        if (dismissCallback != null) {
            dismissCallback.run();
            dismissCallback = null;
        }
    }

    public static boolean isDialogShowing() {
        try {
            return currentDialog != null && currentDialog.isShowing();
        } catch (Exception ignored) {
        }
        return false;
    }

    private void applyWindowParams(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 0.9 of what ScreenUtils reports for the current context; height follows the
        // content.
        params.width = ScreenUtils.getWidthRatio(getContext(), 0.9f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(DrawableRes.gift_dialog_background);
    }

    public static void showGift(Context context, GiftEntity gift, Runnable dismissCallback) {
        GiftDisplayDialog.showContent(context, GiftViewHelper.create(context, gift), dismissCallback);
    }

    public static void showContent(Context context, GiftViewProvider contentProvider, Runnable dismissCallback) {
        // A null context returns without running the callback.
        if (context == null) {
            return;
        }
        try {
            // Tracked only once shown, so a dialog that failed to show is not dismissed again later.
            GiftDisplayDialog dialog = new GiftDisplayDialog(context, contentProvider, dismissCallback);
            dialog.show();
            currentDialog = dialog;
            AdDisplayHelper.recordShow(1);
        } catch (Exception e) {
            AppLogger.logError("GiftDisplayDialog", e);
            // Any failure while building or showing still runs the callback, so the caller still
            // gets its completion signal.
            if (dismissCallback != null) {
                dismissCallback.run();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getWindow() == null) {
            return;
        }
        // Removing the old view first leaves exactly one child, built for the new orientation.
        contentLayout.removeAllViews();
        View contentView = contentProvider.getView(ScreenUtils.isLandscape(newConfig));
        contentLayout.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getWidthRatio(getContext(), newConfig, 0.9f);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        AdDisplayHelper.onDismiss();
        // Clears the static slot only while it holds this dialog, so a newer one stays tracked.
        if (currentDialog == this) {
            currentDialog = null;
        }
        runDismissCallback();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AdDisplayHelper.onShow();
        // Takes the slot only when it is empty, so a dialog already tracked stays tracked.
        if (currentDialog == null) {
            currentDialog = this;
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        // In full-screen mode the window is non-focusable only during super.show() and becomes
        // focusable again right after.
        if (window != null && fullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (window != null && fullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Applied after super.show(), so these attributes replace the width computed while the
        // content was built.
        if (getWindow() != null) {
            applyWindowParams(getWindow());
        }
    }
}
