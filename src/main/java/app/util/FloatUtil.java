/*
 * Compares floats with an absolute tolerance of 0.0001, so 1.00005 equals 1.0 but 1.0002 does not.
 */
package app.util;

public abstract class FloatUtil {

    public static boolean nearlyEquals(float a, float b) {
        return Math.abs(a - b) < 0.0001F;
    }
}
