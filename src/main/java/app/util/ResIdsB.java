/*
 * Six resource id values kept as public static non-final ints that any code in the process can
 * read or reassign.
 */
package app.util;

public abstract class ResIdsB {
    public static int resIdA = 2131492939;
    public static int resIdB = 2131492940;
    public static int resIdC = 2131492941;
    public static int resIdD = 2131492943;
    public static int resIdE = 2131492944;
    public static int resIdF = 2131492946;
}
