/*
 * Seven resource id values kept as public static non-final ints; StoreUtil passes resIdB to
 * ToastUtils.show after opening the store page.
 */
package app.util;

public abstract class ResIdsC {
    public static int resIdA = 2131820753;
    public static int resIdB = 2131821296;
    public static int resIdC = 2131821549;
    public static int resIdD = 2131821550;
    public static int resIdE = 2131821565;
    public static int resIdF = 2131821566;
    public static int resIdG = 2131821567;
}
