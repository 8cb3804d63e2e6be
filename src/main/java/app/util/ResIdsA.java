/*
 * Twenty resource id values kept as public static non-final ints, so any code can reassign them at
 * runtime.
 */
package app.util;

public abstract class ResIdsA {
    /**
     * Because these fields are not final, they are not compile-time constants, and readers see the
     * current value instead of an inlined copy.
     */
    public static int resIdA = 2131296523;
    public static int resIdB = 2131296524;
    public static int resIdC = 2131296525;
    public static int resIdD = 2131296526;
    public static int resIdE = 2131296527;
    public static int resIdF = 2131296528;
    public static int resIdG = 2131296529;
    public static int resIdH = 2131296530;
    public static int resIdI = 2131296531;
    public static int resIdJ = 2131296532;
    public static int resIdK = 2131296533;
    public static int resIdL = 2131296534;
    public static int resIdM = 2131296536;
    public static int resIdN = 2131296537;
    public static int resIdO = 2131296538;
    public static int resIdP = 2131296539;
    public static int resIdQ = 2131296540;
    public static int resIdR = 2131296541;
    public static int resIdS = 2131296542;
    public static int resIdT = 2131296543;
}
