package app.util;

// similar to "java.util.function.IntConsumer"
public interface IntCallback {
    /**
     * Takes a primitive int, avoiding boxing.
     */
    void onValue(int value);
}
