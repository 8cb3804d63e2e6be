/*
 * Static helpers that set, test and clear bits in an int flag word.
 */
package app.util;

public abstract class BitFlags {

    public static int orAll(int value, int ... flags) {
        // A null varargs array leaves value unchanged.
        if (flags != null) {
            for (int index = 0; index < flags.length; ++index) {
                value |= flags[index];
            }
        }

        return value;
    }

    public static boolean hasFlags(int value, int flags) {
        // True only when every bit of flags is set. For example, value 0b0110 with flags 0b0100
        // gives true, with 0b1100 false, and flags 0 gives true.
        return (value & flags) == flags;
    }

    public static int clearFlags(int value, int ...flags) {
        if (flags != null) {
            for (int index = 0; index < flags.length; ++index) {
                value &= ~flags[index];
            }
        }
        return value;
    }
}
