/*
 * Holds settings for showing an ad: an enabled flag, an optional window hook, a completion
 * callback, and its own AdConfig that mergeBuilder fills by copying from another config. The
 * setters return this for chaining.
 */
package app.ads;

import android.app.Activity;
import android.view.Window;

import app.ads.config.AdConfig;

public class ShowConfig {
    private final AdConfig requestBuilder = new AdConfig();
    private boolean enabled = true;
    private WindowSetup windowSetup;
    private Runnable callback;

    public WindowSetup getWindowSetup() {
        return windowSetup;
    }

    public AdConfig getRequestBuilder() {
        return requestBuilder;
    }

    public Runnable getCallback() {
        return callback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ShowConfig mergeBuilder(AdConfig adConfig) {
        requestBuilder.copyFrom(adConfig);
        return this;
    }

    public ShowConfig setCallback(Runnable runnable) {
        callback = runnable;
        return this;
    }

    /**
     * Hook that receives the activity together with its window so it can adjust it.
     */
    public interface WindowSetup {
        void apply(Activity activity, Window window);
    }
}
