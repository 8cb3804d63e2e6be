package math;

public abstract class MathUtil {

    /**
     * Linear interpolation: fraction 0 gives start, 1 gives end; e.g. (1, 0.5, 0.5) gives 0.75.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    /**
     * lerp for whole numbers, truncated; e.g. (300, 7000, 0.5) gives 3650.
     */
    public static int interpolate(int start, int end, float fraction) {
        // The cast truncates toward zero; e.g. (0, -5, 0.5) gives -2.
        return (int) lerp(start, end, fraction);
    }

    /**
     * Where value lies between min and max, as a fraction; e.g. (0.5, 1, 0.75) gives 0.5.
     */
    public static float normalize(float min, float max, float value) {
        // When min equals max, the float division gives infinity or NaN and does not throw.
        return (value - min) / (max - min);
    }
}
