package r5;

import android.content.res.Configuration;

/**
 * Told the new configuration by the configuration layouts.
 */
public interface ConfigListener {
    /**
     * Called with the configuration now in force.
     */
    void onConfigurationChanged(Configuration configuration);
}
