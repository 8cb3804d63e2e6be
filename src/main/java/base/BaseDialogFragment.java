package base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.theme.ThemeManager;

/**
 * Common base of the app's dialog fragments. A fragment with its own content view gets a
 * transparent window, so the themed background set by adjustRootView is what shows.
 */
public class BaseDialogFragment extends DialogFragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be attached to an Activity, or this cast throws.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the current theme on, so only the title bar is dropped.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView is null for fragments that only build a Dialog, and those keep their window's
        // own background.
        if (getDialog() != null && getView() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * A subclass returns false to keep its layout's own background.
     */
    public boolean isThemeEnabled() {
        return true;
    }

    /**
     * Gives the content view the current theme's dialog background.
     */
    protected void adjustRootView(View rootView) {
        if (isThemeEnabled()) {
            rootView.setBackground(ThemeManager.getInstance().createDialogBackground(activity));
        }
    }

    public static boolean isShowingByTag(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        // A tag that is found but not yet added, or no longer added, counts as not showing.
        return fragment != null && fragment.isAdded();
    }
}
