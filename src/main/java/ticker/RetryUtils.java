package ticker;

import android.view.View;

/**
 * Runs a task on a view's thread every interval, starting after the first delay, until stopped.
 */
public class RetryUtils implements Runnable {

    private final View view;
    private final long interval;
    private final Runnable task;
    private boolean running;

    private RetryUtils(View view, long interval, Runnable task) {
        this.view = view;
        this.interval = interval;
        this.task = task;
    }

    public static RetryUtils create(View view, long delay, long interval, Runnable task) {
        RetryUtils ticker = new RetryUtils(view, interval, task);
        // running is set before the first post, or the first run would return at once.
        ticker.running = true;
        view.postDelayed(ticker, delay);
        return ticker;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        task.run();
        // This is checked again because the task may call stop() while it runs. Without the check,
        // the ticker would post itself once more.
        if (running) {
            view.postDelayed(this, interval);
        }
    }

    public void stop() {
        running = false;
        view.removeCallbacks(this);
    }

    /**
     * Starts ticking again after one interval; a running ticker is restarted, not doubled.
     */
    public void resume() {
        // Removing the pending post first means resume never leaves two posting chains.
        view.removeCallbacks(this);
        running = true;
        view.postDelayed(this, interval);
    }
}
