// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty.
package com.prisario.appwall;

public class GiftEntity {
    private String title;
    private String description;
    private String iconPath;
    private String posterPath;
    private boolean posterEnabled;
    private String marketUrl;
    private int index;
    private boolean isNew;
    private boolean isHot;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public boolean isPosterEnabled() {
        return posterEnabled;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public int getIndex() {
        return index;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isHot() {
        return isHot;
    }
}
