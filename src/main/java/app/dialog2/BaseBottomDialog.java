/*
 * Full-width bottom dialog on a transparent window whose navigation bar colour follows the
 * AdConfig theme. Subclasses give a layout id and bind its views. The dialog has no content until
 * refreshContent inflates and binds the layout, and each later call replaces it.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.ads.config.AdConfig;

/**
 * Dialog pinned to the bottom of the screen at full width. Subclasses give the layout and bind it in
 * onViewCreated; refreshContent inflates it again, e.g. after a rotation.
 */
public abstract class BaseBottomDialog extends Dialog {
    protected final AdConfig config;
    protected View contentView;

    public BaseBottomDialog(Activity activity, AdConfig config) {
        super(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.config = config;
        Window window = getWindow();
        // With a transparent window, only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This overridable method is called from the constructor, so an override runs before the
        // subclass's own fields are set.
        window.setNavigationBarColor(getNavigationBarColor());
    }

    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View contentView);

    protected int getNavigationBarColor() {
        // The dark theme gives an opaque dark grey bar and the light theme gives opaque white.
        return config.isDarkTheme() ? 0xFF24242C : 0xFFFFFFFF;
    }

    public void refreshContent() {
        // Inflated with no parent, so the root view's own layout width and height are not applied.
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        // Sets full width and wrapped height again once the new content is in place.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs last, so subclasses bind the views of the current inflation, which contentView also
        // holds.
        onViewCreated(contentView);
    }
}
