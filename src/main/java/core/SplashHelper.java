package core;

import android.app.Activity;

/**
 * Splash hook of ActivityWelcome; it prepared the launch ad, and the app shows no ads here, so it
 * does nothing.
 */
public final class SplashHelper {

    private SplashHelper() {
    }

    /**
     * Left empty; calling it at any point has no effect.
     */
    public static void setup(Activity activity) {
    }
}
