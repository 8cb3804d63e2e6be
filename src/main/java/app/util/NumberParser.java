package app.util;

public abstract class NumberParser {

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * defaultValue for null or non-numeric text.
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            // Surrounding spaces are allowed, e.g. " 42 " gives 42. A value beyond the int range
            // also gives defaultValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
