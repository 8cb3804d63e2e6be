// Stand-in for the maker's ad library (not served): holds no ad.
package com.prisario.adv.request;

public class AdmobIdGroup {
    private String name;
    private int type;
    private String id;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
