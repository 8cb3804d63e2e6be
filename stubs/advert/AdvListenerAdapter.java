// Stand-in for the maker's ad library (not served): holds no ad. onLoadResult is the same event as
// onAdLoaded.
package advert;

public class AdvListenerAdapter implements AdvListener {
    @Override
    public void onAdUsed() {
    }

    @Override
    public void onAdLoaded(boolean loaded) {
        onLoadResult(loaded);
    }

    public void onLoadResult(boolean loaded) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }
}
