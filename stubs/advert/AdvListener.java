// Stand-in for the maker's ad library (not served): holds no ad.
package advert;

public interface AdvListener {
    void onAdUsed();

    void onAdLoaded(boolean loaded);

    void onAdOpened();

    void onAdClosed();
}
