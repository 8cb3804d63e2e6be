// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty.
package manager;

public class GiftConfig {
    private boolean enabled = true;

    public GiftConfig setConfig(Object config) {
        return this;
    }

    public GiftConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFullScreen() {
        return false;
    }
}
