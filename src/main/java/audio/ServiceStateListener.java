/*
 * Calls stopOtherEqualizers when the AppHolder state goes from 0 to 1. state starts at 0, so the
 * first switch to 1 also triggers it.
 */
package audio;

import com.lb.library.AppHolder;

public class ServiceStateListener implements AppHolder.StateListener {
    private int state;

    @Override
    public void onStateChanged(int state) {
        if (this.state == 0 && state == 1) {
            EqualizerDataHelper.getInstance().stopOtherEqualizers();
        }
        this.state = state;
    }

    /**
     * Every instance equals every other instance of this exact class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj != null && getClass() == obj.getClass();
    }
}
