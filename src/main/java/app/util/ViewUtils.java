package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewUtils {

    public interface ViewFilter<T extends View> {
        /**
         * True skips the view and everything inside it.
         */
        boolean accept(T view);
    }

    public interface ViewVisitor {
        /**
         * isGroup tells whether the view is a ViewGroup; returning true ends the walk.
         */
        boolean visit(View view, boolean isGroup);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * False shows the view; true removes it from layout altogether.
     */
    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setVisible(View view, boolean visible) {
        // False gives GONE, which frees the view's space; setInvisible keeps the space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The landscape flag of the ad pages is carried as the selected state, so the view's state
     * lists can follow it.
     */
    public static void setLandscapeState(View view, boolean landscape) {
        view.setSelected(landscape);
    }

    /**
     * Dims a whole item by its enabled state, the same way setEnabledRecursively does.
     */
    public static void applyViewStyle(View view, boolean enabled) {
        // A null filter means every view in the tree is changed.
        setEnabledRecursively(view, enabled, null);
    }

    /**
     * Sets every view, the given one first, to enabled; a view the filter accepts is left, with
     * its children, as it is.
     */
    public static void setEnabledRecursively(View view, boolean enabled, ViewFilter<View> filter) {
        // The filter is asked before the view is touched, so an accepted view keeps its own
        // enabled state as well as its children's.
        if (filter != null && filter.accept(view)) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursively(group.getChildAt(i), enabled, filter);
            }
        }
    }

    /**
     * Walks the view and its descendants, parents before children; returns true once the
     * visitor has ended the walk.
     */
    public static boolean forEachView(View view, ViewVisitor visitor) {
        boolean isGroup = view instanceof ViewGroup;
        // A group is visited before any of its children, so ending the walk there skips its whole
        // subtree.
        if (visitor.visit(view, isGroup)) {
            return true;
        }
        if (isGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A true from any descendant also stops the remaining siblings and the callers
                // above.
                if (forEachView(group.getChildAt(i), visitor)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The option view with the given id inside parent (a selection.ViewFactory for ButtonGroup).
     */
    public static View createToggleView(View parent, int id) {
        // Null when no view inside parent has this id.
        return parent.findViewById(id);
    }

    public static void post(View view, Runnable task) {
        // The task runs later on the view's UI thread, never inline.
        view.post(task);
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
