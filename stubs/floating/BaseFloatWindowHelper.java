// Stand-in for the maker's utility library (not served): the hooks its floating-window service
// calls on the app.
package floating;

import android.app.Application;

public abstract class BaseFloatWindowHelper {

    public abstract void onConfigurationChanged(boolean nightMode);

    public abstract void playing(boolean playing);

    public abstract void resetApplicationIfLanguageChanged(Application application);
}
