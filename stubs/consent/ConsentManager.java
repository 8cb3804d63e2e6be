// Stand-in for the maker's consent library (not served): consent is never required. The
// personalised-ads choice is kept in memory; there is no consent form to show.
package consent;

import android.app.Activity;

public class ConsentManager {
    private static final ConsentManager INSTANCE = new ConsentManager();
    private boolean personalized = true;

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    public void requestInfo(Activity activity, InfoCallback callback) {
        callback.onInfo(new ConsentInfo());
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }

    public void showSettings(Activity activity) {
    }

    public interface InfoCallback {
        void onInfo(ConsentInfo info);
    }
}
