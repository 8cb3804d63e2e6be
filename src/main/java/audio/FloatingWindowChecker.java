/*
 * Polls AdManager.isAllowed once a second on a Timer thread while checking is enabled, and
 * publishes each change of the result as a ToggleFlag event on BackgroundExecutor. setContext
 * needs a non-null context first; until then each poll does nothing.
 */
package audio;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import advert.AdManager;
import app.equalizer2.ToggleFlag;
import app.util.AppLogger;
import app.util.BackgroundExecutor;
import eventbus.EventBus;

public abstract class FloatingWindowChecker {

    private static class CheckTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; with no context the poll is skipped.
            if (context != null) {
                setAllowable(AdManager.isAllowed(context));
            }
        }
    }

    private static boolean allowable;
    private static Context context;
    private static Timer timer;

    /**
     * Checked before and inside the lock, so only a real change is stored and posted once.
     */
    public static void setAllowable(final boolean allowable) {
        if (FloatingWindowChecker.allowable != allowable) {
            synchronized (PlayingStateMonitor.class) {
                if (FloatingWindowChecker.allowable != allowable) {
                    if (AppLogger.DEBUG) {
                        Log.e("FloatingWindowChecker", "setAllowable:" + allowable);
                    }
                    FloatingWindowChecker.allowable = allowable;
                    BackgroundExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getInstance().post(new ToggleFlag(allowable));
                        }
                    });
                }
            }
        }
    }

    public static void setContext(Context context) {
        FloatingWindowChecker.context = context;
    }

    /**
     * Enabling starts the first poll at once and repeats every 1000 ms; a second enable keeps the
     * running timer. Disabling cancels and drops the Timer, because a cancelled Timer cannot
     * schedule again, so the next enable makes a new one.
     */
    public static void setCheckEnabled(boolean enable) {
        if (enable) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new CheckTask(), 0, 1000);
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
