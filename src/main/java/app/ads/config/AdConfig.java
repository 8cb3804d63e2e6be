package app.ads.config;

/**
 * Display options handed to the ad dialogs: only the theme for now.
 */
public class AdConfig {
    /**
     * Light is the default, so a fresh config reports isDarkTheme false.
     */
    private boolean lightTheme = true;

    public AdConfig setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
        return this;
    }

    public boolean isDarkTheme() {
        return !lightTheme;
    }

    /**
     * Only the theme is copied; this config keeps its own identity.
     */
    public void copyFrom(AdConfig other) {
        lightTheme = other.lightTheme;
    }
}
