package startup;

/**
 * Start-up hook MyApplication calls before anything else is set up; the app's resources need no
 * preparation, so it does nothing.
 */
public final class ResourceInitializer {

    /**
     * No instances; only the static hook is used.
     */
    private ResourceInitializer() {
    }

    public static void initialize() {
    }
}
