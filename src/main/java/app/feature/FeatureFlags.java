package app.feature;

/**
 * Features switched on in this build, one bit each: feature 1 (the loudness boost level row and
 * loudness on every engine type) is off, so the settings use the booster slider dialog.
 */
public abstract class FeatureFlags {
    private static final int ENABLED = 0;

    public static boolean isEnabled(int feature) {
        // Feature n is bit 1 << n, e.g. feature 1 is mask 2; with ENABLED 0 every feature reads
        // off.
        return (ENABLED & (1 << feature)) != 0;
    }
}
