package app.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog whose content view is built from a params object. Showing dialogs are kept in instances
 * under their params' key for the owning activity, so one params set shows once per activity and
 * dismissAll can close them all.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Layout chosen for a params set; the default one returns params.layoutResource.
     */
    public interface LayoutResolver {
        int resolve(BaseParams params);
    }

    public static class BaseParams {

        public int paddingLeft;

        public int paddingTop;

        public int paddingRight;

        public int paddingBottom;

        public boolean allCaps;

        public boolean cancelable;

        public int layoutResource;

        /**
         * Not part of hashCode, so params that differ only in resolver share a key.
         */
        public LayoutResolver layoutResolver = params -> params.layoutResource;

        public Drawable background;

        public int themeResId;

        public float dimAmount = 0.5f;

        /**
         * Shows the dialog without bringing back the activity's hidden system bars.
         */
        public boolean adjustForNavBar;

        public boolean showDivider;

        /**
         * A modal dialog (true) can't be cancelled with back or an outside tap.
         */
        public void setModal(boolean modal) {
            cancelable = !modal;
        }

        public String keyFor(Activity activity) {
            // Class name and identity hash tell two instances of one activity class apart. Two
            // params with equal hashCode share a key.
            return activity.getClass().getName() + "@" + System.identityHashCode(activity) + "#" + hashCode();
        }

        /**
         * Only these fields tell params apart. Background, dimAmount, the resolver,
         * adjustForNavBar and showDivider are left out, so changing only those gives the same key.
         */
        @Override
        public int hashCode() {
            int p = 31;
            int hash = layoutResource;
            hash = p * hash + themeResId;
            hash = p * hash + paddingLeft;
            hash = p * hash + paddingTop;
            hash = p * hash + paddingRight;
            hash = p * hash + paddingBottom;
            hash = p * hash + (allCaps ? 1 : 0);
            hash = p * hash + (cancelable ? 1 : 0);
            return hash;
        }
    }

    /**
     * Static and unsynchronized, shared by every dialog. An entry keeps its dialog, and with it
     * the activity, until dismiss removes it.
     */
    protected static final Map<String, BaseDialog> instances = new HashMap<>();

    protected final BaseParams params;

    private final Activity activity;

    private final String key;

    public BaseDialog(Context context, BaseParams params) {
        super(context, params.themeResId);
        this.params = params;
        // Only an Activity context gets a key; dialogs on other contexts are never tracked.
        activity = context instanceof Activity ? (Activity) context : null;
        key = activity != null ? params.keyFor(activity) : null;
        setCancelable(params.cancelable);
    }

    protected abstract View createView(Context context, BaseParams params);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView(getContext(), params));
        Window window = getWindow();
        if (params.background != null) {
            window.setBackgroundDrawable(params.background);
        }
        // Dim always applies; the background only when given, else the theme's stays.
        window.setDimAmount(params.dimAmount);
    }

    @Override
    public void show() {
        if (params.adjustForNavBar && activity != null) {
            // Not focusable while shown, so the window does not reset the system bars; then it
            // takes the activity's bar flags.
            Window window = getWindow();
            // Set before super.show and cleared only after the bar flags are copied. In another
            // order the window would reset the bars.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            super.show();
        }
        if (key != null) {
            // A later dialog with the same key replaces the earlier one here, which then stays out
            // of dismissAll.
            instances.put(key, this);
        }
    }

    @Override
    public void dismiss() {
        // Removes only its own entry, so dismissing a replaced dialog leaves the newer one
        // tracked.
        if (key != null && instances.get(key) == this) {
            instances.remove(key);
        }
        super.dismiss();
    }

    public static void dismissAll() {
        // Iterates a copy because each dismiss removes its entry from the map.
        for (BaseDialog dialog : new ArrayList<>(instances.values())) {
            dialog.dismiss();
        }
        instances.clear();
    }
}
