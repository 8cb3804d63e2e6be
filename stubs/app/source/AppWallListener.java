// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty.
package app.source;

import com.prisario.appwall.GiftEntity;

public interface AppWallListener {
    void onDataChanged();

    void onLoadBegin();

    void onLoadEnd();

    void onGiftUpdated(GiftEntity gift);
}
