// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty.
package app.source;

import app.result.GiftLoadResult;

public interface GiftSource {
    void onGiftLoadBegin(int from);

    void onGiftLoadEnd(int from, GiftLoadResult result);
}
