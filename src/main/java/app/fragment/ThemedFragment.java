/*
 * Subclasses only build their content view; the shared onCreateView then hands that root to
 * adjustRootView before the framework shows it.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseDialogFragment;

/**
 * Dialog fragment whose content comes from createContentView, given the theme's dialog
 * background.
 */
public abstract class ThemedFragment extends BaseDialogFragment {

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        // Runs after the subclass has inflated and bound its view, so every subclass gets this
        // step without calling it itself.
        adjustRootView(view);
        return view;
    }
}
