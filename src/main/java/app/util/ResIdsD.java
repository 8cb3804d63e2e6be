/*
 * Four resource id values kept as public static non-final ints.
 */
package app.util;

public abstract class ResIdsD {
    public static int resIdA = 2131886319;
    public static int resIdB = 2131886324;
    public static int resIdC = 2131886325;
    public static int resIdD = 2131886329;
}
