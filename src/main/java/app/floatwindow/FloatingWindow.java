/*
 * Keeps one floating button in a system overlay window that opens ActivityMain on tap, can be
 * dragged, snaps to the nearer side edge and saves its side and height. The static windowEnabled
 * and suspended flags decide visibility: refreshVisibility attaches the view when enabled and not
 * suspended, and detaches it otherwise. The touch listener, the snap animation and setLandscape
 * all change the shared layoutParams and push them to the WindowManager, so each of them relies on
 * attachView having run first. Position is saved in AppSettings as a left/right flag plus a 0–1
 * vertical ratio, which updateLayoutParams reads back and scales to the current screen.
 */
package app.floatwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.zenlelor.library.activity.ActivityMain;
import com.lb.library.AppHolder;
import com.lb.library.configuration.ConfigurationFrameLayout;

import app.equalizer.util.AppSettings;
import app.equalizer.util.ActivityUtils;

import app.equalizer.res.StyleIds;

import app.util.SdkLevel;
import app.util.ScreenUtils;
import app.util.DensityUtils;

import r5.ConfigListener;

import app.prefs.PrefsKeys;

public class FloatingWindow {

    /**
     * Created lazily by getInstance.
     */
    private static FloatingWindow instance;

    private static boolean windowEnabled;
    private static boolean landscape;
    /**
     * True when the button rests on the left edge (x 0); it is saved together with the vertical
     * ratio.
     */
    private static boolean docked;
    /**
     * While this is true the button is detached, whatever windowEnabled says.
     */
    private static boolean suspended;

    /**
     * Stops a second addView for the same view; detachView resets it.
     */
    private volatile boolean added;

    /**
     * 45dp, used as the x inset from the right edge and subtracted from the screen's vertical
     * extent to give the largest y.
     */
    private int margin;

    /**
     * Raw touch-down position, used only for the touch-slop test and zeroed on release.
     */
    private float downX;
    private float downY;

    private int screenWidth;
    private int screenHeight;

    private int halfWidth;
    private int halfHeight;

    private int touchSlop;
    private int clickTimeout;

    /**
     * Recomputed on every move, so a finger that drifts past the slop and comes back counts as not
     * moved.
     */
    private boolean moved;

    private ConfigurationFrameLayout floatView;

    private WindowManager windowManager;

    private Context context;

    private WindowManager.LayoutParams layoutParams;

    /**
     * With getMode() 0 the button is both enabled and suspended, so it stays hidden until
     * setAppVisible(false) clears the suspension.
     */
    private FloatingWindow() {
        // init
        this.added = false;
        this.touchSlop = 100;
        this.clickTimeout = 500;
        this.floatView = null;
        this.windowManager = null;
        this.context = null;
        this.layoutParams = null;
        windowEnabled = AppHolder.getInstance().getMode() == 0;
        // Starts suspended while the app is in front; setAppVisible keeps this up to date.
        suspended = AppHolder.getInstance().getMode() == 0;
        // The system's scaled touch slop replaces the placeholder 100 set above.
        this.touchSlop = ViewConfiguration.get(AppHolder.getInstance().getContext()).getScaledTouchSlop();
        this.margin = DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 45);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the context saved by attachView, so it relies on the view having been attached.
            ActivityUtils.startActivityNewTask(context, ActivityMain.class);
        }
    };

    /**
     * Dragging moves the window by the raw finger offset from touch-down. On release, a touch that
     * never left the slop and lasted under clickTimeout (500 ms) becomes a click; anything else
     * snaps to an edge.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        private int startX;
        private int startY;
        private float downRawX;
        private float downRawY;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = SystemClock.elapsedRealtime();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();

                    downX = event.getRawX();
                    downY = event.getRawY();

                    moved = false;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    float moveX = event.getRawX();
                    float moveY = event.getRawY();

                    moved = Math.abs(moveX - downX) > touchSlop
                            || Math.abs(moveY - downY) > touchSlop;

                    // Example: starting at x 600, a finger moved 150px left puts the window at x
                    // 450.
                    layoutParams.x = startX + (int) (moveX - downRawX);
                    layoutParams.y = startY + (int) (moveY - downRawY);
                    windowManager.updateViewLayout(floatView, layoutParams);
                    break;
                }

                case MotionEvent.ACTION_UP:
                    downX = downY = 0;
                    if (!moved && SystemClock.elapsedRealtime() - downTime < clickTimeout) {
                        if (floatView != null) floatView.performClick();
                    } else {
                        snapToEdge();
                    }
                    break;

                default:
                    // Other actions, such as cancel, are not consumed.
                    return false;
            }
            return true;
        }
    };

    private final ConfigListener configListener = new ConfigListener() {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            // Fired by the float view, so rotation is tracked only while the view exists.
            setLandscape(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    };

    private final ValueAnimator.AnimatorUpdateListener animationListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Only x is animated; y stays where the drag left it.
            layoutParams.x = (int) ((float) animation.getAnimatedValue());
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    };

    public static FloatingWindow getInstance() {
        if (null == instance) {
            // Double-checked creation under the class lock; the new instance is returned straight
            // from inside the lock.
            synchronized (FloatingWindow.class) {
                if (null == instance) {
                    return instance = new FloatingWindow();
                }
            }
        }
        return instance;
    }

    private int getMaxOffset() {
        // In landscape the vertical extent is read from screenWidth; for example, a height of 2000
        // and a margin of 90 give a largest y of 1910.
        final int height = landscape ? screenWidth : screenHeight;
        return height - margin;
    }

    private void updateLayoutParams() {
        final int width = landscape ? screenHeight : screenWidth;
        // With a saved ratio the button returns to its saved side at ratio × max y, e.g. 0.5 ×
        // 1910 = 955. Negative values clamp to 0, and the upper clamp applies only when max y is
        // positive. Without a saved ratio it sits on the right edge at mid-height and is not
        // docked.
        if (AppSettings.getInstance().hasFloatingBallYRatio()) {
            final boolean left = AppSettings.getInstance().isFloatingBallLeft();
            layoutParams.x = left ? 0 : width - margin;
            final int maxOffset = getMaxOffset();
            final int offset = Math.round(AppSettings.getInstance().getFloatingBallYRatio() * maxOffset);
            layoutParams.y = offset < 0 ? 0 : maxOffset <= 0 ? offset : (Math.min(offset, maxOffset));
            docked = left;
        } else {
            docked = false;
            layoutParams.x = width - margin;
            layoutParams.y = landscape ? halfWidth : halfHeight;
        }
    }

    /**
     * Screen size, orientation and a fresh set of layout params are taken again on every attach.
     * The view is inflated only when floatView is null and added only when not yet added.
     */
    private void attachView(Context context) {
        this.context = context;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // screen width
        screenWidth = ScreenUtils.getScreenWidth(context, true);
        // screen height
        screenHeight = ScreenUtils.getScreenHeight(context, true);
        // landscape
        landscape = ActivityUtils.isLandscape(context);
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;

        layoutParams = new WindowManager.LayoutParams();

        // From Android O on, TYPE_APPLICATION_OVERLAY is the overlay type apps may use, so
        // TYPE_SYSTEM_ALERT is kept only for older levels.
        if (SdkLevel.isAtLeastO()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_FOCUSABLE lets key input go to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        // update layout params
        updateLayoutParams();

        // START|TOP makes x and y offsets from the top-left corner, which all the position maths
        // here assumes.
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        if (null == floatView) {
            floatView = (ConfigurationFrameLayout) LayoutInflater.from(context).inflate(StyleIds.floatWindow, null);
            floatView.setOnConfigurationChangeListener(configListener);
        }

        if (!added) {
            windowManager.addView(floatView, layoutParams);
            added = true;
        }
        if (null != floatView) {
            floatView.setOnClickListener(clickListener);
            if (null != floatView && null != windowManager) {
                floatView.setOnTouchListener(touchListener);
            }
        }
    }

    private void refreshVisibility() {
        if (windowEnabled && !suspended) {
            attachView(AppHolder.getInstance().getContext());
        } else {
            detachView();
        }
    }

    /**
     * Saves y as a fraction of max y, e.g. 955 / 1910 = 0.5, clamped to 0–1; it does nothing when
     * there is no layout yet or when max y is 0 or less.
     */
    private void saveDockPosition() {
        if (layoutParams == null) return;

        final int maxOffset = getMaxOffset();
        if (maxOffset <= 0) return;

        float ratio = layoutParams.y * 1.0f / maxOffset;
        if (ratio < 0) ratio = 0;
        else if (ratio > 1) ratio = 1;

        AppSettings.getInstance().setFloatingBall(docked, ratio);
    }

    /**
     * Snaps to the left (x 0) if x is left of mid-width, otherwise to the width minus the view's
     * measured width. Example: width 1080, x 700, view 120 gives 960, not docked. The position is
     * saved before the 200 ms animation, which is fine because y does not change during it.
     */
    private void snapToEdge() {
        final int width = landscape ? screenHeight : screenWidth;
        final int end = layoutParams.x < width / 2 ? 0 : width - floatView.getWidth();
        docked = end == 0;
        saveDockPosition();

        ValueAnimator animator = ValueAnimator.ofFloat(layoutParams.x, end);
        animator.addUpdateListener(animationListener);
        animator.setDuration(200).start();
    }

    public void onPositionChanged(float x, float y, int type) {

    }

    /**
     * floatView is cleared in every case, so the next attachView inflates a new view.
     */
    public void detachView() {
        try {
            if (windowManager != null && floatView != null) {
                windowManager.removeView(floatView);
                added = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            floatView = null;
        }
    }

    /**
     * The button is held back while the app is in front.
     */
    public void setAppVisible(boolean visible) {
        suspended = visible;
        refreshVisibility();
    }

    /**
     * The button is enabled only if the caller asks for it and the floating-ball preference is on;
     * otherwise it is detached.
     */
    public void setEnabled(boolean enabled) {
        windowEnabled = enabled && PrefsKeys.isFloatingBallEnabled();
        refreshVisibility();
    }

    /**
     * The flag is updated even while detached, but only an attached view is moved. y is scaled by
     * the screen's aspect ratio so that it keeps its relative height, e.g. portrait to landscape
     * gives 1000 × 1080 / 2160 = 500 (truncated to int). x jumps to 0 when docked, otherwise to
     * the full extent of the new horizontal axis. y is then clamped to 0 and to max y, and it is
     * saved only when a ratio already exists.
     */
    public void setLandscape(boolean mode) {
        if (landscape == mode) return;

        landscape = mode;
        if (floatView == null || windowManager == null) return;

        final float ratio;
        final int offset;
        if (mode) {
            ratio = 1.0f * screenWidth / screenHeight;
            offset = docked ? 0 : screenHeight;
        } else {
            ratio = 1.0f * screenHeight / screenWidth;
            offset = docked ? 0 : screenWidth;
        }

        layoutParams.x = offset;
        layoutParams.y *= ratio;
        final int maxOffset = getMaxOffset();
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        } else if (maxOffset > 0 && layoutParams.y > maxOffset) {
            layoutParams.y = maxOffset;
        }
        windowManager.updateViewLayout(floatView, layoutParams);

        if (AppSettings.getInstance().hasFloatingBallYRatio()) {
            saveDockPosition();
        }
    }
}
