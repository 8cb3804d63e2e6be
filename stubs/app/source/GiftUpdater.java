// Stand-in for the maker's app-wall library (not served): no gift source, every list is empty. There is no server, so nothing is
// loaded.
package app.source;

public class GiftUpdater {

    public GiftUpdater(GiftSource source) {
    }

    public void requestUpdate() {
    }

    public void loadFromLocal() {
    }

    public void resumeUpdate() {
    }

    public boolean isNetTaskRunning() {
        return false;
    }
}
