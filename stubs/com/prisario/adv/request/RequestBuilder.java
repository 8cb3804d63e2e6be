// Stand-in for the maker's ad library (not served): holds no ad. No placement may request one.
package com.prisario.adv.request;

public class RequestBuilder {

    public static boolean f(String key, String placement) {
        return false;
    }

    public static boolean g(String key, String placement, int state) {
        return false;
    }

    public static boolean canRequest(String key, String placement) {
        return false;
    }

    public static Object findRequest(String key) {
        return null;
    }

    public static AdmobIdGroup getIdGroup(String key) {
        return null;
    }

    public static boolean isGroupEnabled(AdmobIdGroup group, String placement) {
        return false;
    }
}
