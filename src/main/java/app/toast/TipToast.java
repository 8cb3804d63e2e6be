/*
 * Shows a short text message as an overlay view added to an Activity's content view, instead of a
 * system toast. Callers fill a ToastBuilder, whose show() goes through showOnMainThread to
 * display. display reuses or creates one ToastHolder per content view, found through the
 * container's view tag, then styles, positions and width-caps it before making it visible and
 * scheduling a HideTask. ToastHolder keeps the state shared across calls: applied colors, cached
 * action bar height and anchor, scratch arrays, and the WidthUpdater that caps the text width once
 * the content has a width. A repeated call replaces the text and restarts the hide timer rather
 * than stacking messages.
 */
package app.toast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenlelor.library.model.color.BaseColorTheme;

import java.lang.ref.WeakReference;

import app.theme.ThemeManager;
import app.util.BackgroundExecutor;
import app.util.DensityUtils;
import app.util.DrawableUtil;
import app.equalizer.res.AttrIds;

public abstract class TipToast {

    /**
     * Placement modes read by layoutToast: DEFAULT hangs below a found Toolbar, OVERLAY fills the
     * content area, BELOW_VIEW hangs below builder.anchorView, and TOP_OF_SCREEN uses topMarginPx
     * plus a horizontal offset.
     */
    private static final int POSITION_DEFAULT = 0;
    private static final int POSITION_OVERLAY = 1;
    private static final int POSITION_BELOW_VIEW = 2;
    private static final int POSITION_TOP_OF_SCREEN = 3;

    /**
     * Alignment only matters together with POSITION_OVERLAY: CENTER puts the text mid-area, BOTTOM
     * at the bottom edge, and any other pairing falls through to the margin-based layouts.
     */
    private static final int GRAVITY_DEFAULT = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_BOTTOM = 2;

    /**
     * Bounds the breadth-first Toolbar search to this many queued views.
     */
    private static final int MAX_SEARCHED_VIEWS = 32;
    /**
     * In milliseconds; display also uses it when a zero or negative duration arrives.
     */
    private static final long DEFAULT_DURATION = 3_000L;

    public static void show(final Activity activity, final CharSequence message) {
        show(activity, message, DEFAULT_DURATION);
    }

    public static void show(final Activity activity, final CharSequence message, long duration) {
        create(activity).setText(message).setDuration(duration).show();
    }

    public static ToastBuilder create(final Activity activity) {
        return new ToastBuilder(activity);
    }

    /**
     * Off the main thread the builder is wrapped in a ShowTask and handed to BackgroundExecutor
     * instead of being displayed here.
     */
    private static void showOnMainThread(ToastBuilder builder) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            BackgroundExecutor.getInstance().post(new ShowTask(builder));
        } else {
            display(builder);
        }
    }

    private static void display(ToastBuilder builder) {
        final Activity activity = builder.activityRef.get();
        // The message is dropped without error when the Activity is gone, finishing or destroyed,
        // or the text is null or empty.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || TextUtils.isEmpty(builder.text)) {
            return;
        }
        final View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup) || !content.isAttachedToWindow()) {
            return;
        }
        final ViewGroup rootView = (ViewGroup) content;
        // At most one overlay is kept per content view, so a new message reuses the existing one
        // and replaces its text.
        ToastHolder holder = findExistingHolder(rootView);
        if (holder == null) {
            holder = createToastView(activity, rootView);
            rootView.addView(holder.layout);
        }
        // Text, colors, position and max width are all set while the container may still be GONE,
        // so the first visible frame already shows the final state.
        applyStyle(holder, builder);
        layoutToast(activity, content, holder, builder);
        scheduleWidthUpdate(content, holder, builder);
        // bringToFront moves the overlay to the last, topmost child index so views added after it
        // cannot cover it; it is skipped when already last.
        if (rootView.indexOfChild(holder.layout) != rootView.getChildCount() - 1) {
            holder.layout.bringToFront();
        }
        holder.layout.setVisibility(View.VISIBLE);
        final long duration = builder.duration > 0L ? builder.duration : DEFAULT_DURATION;
        // Cancelling the pending hide before posting restarts the timer: a second message shown 2
        // s into a 3 s toast stays up a full 3 s from the second call.
        holder.layout.removeCallbacks(holder.hideTask);
        holder.layout.postDelayed(holder.hideTask, duration);
    }

    private static ToastHolder createToastView(Activity activity, ViewGroup root) {
        FrameLayout container = new FrameLayout(activity);
        container.setClickable(false);
        container.setFocusable(false);
        // These params only hold until layoutToast rewrites them for the chosen position.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(layoutParams);

        TextView textView = new TextView(activity);
        textView.setClickable(false);
        textView.setFocusable(false);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // Long messages wrap to at most two lines, then end in an ellipsis.
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        final int horizontal = DensityUtils.dpToPx(activity, 16);
        final int vertical = DensityUtils.dpToPx(activity, 16);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        // Matches the 100 dp floor that WidthUpdater applies to the max width.
        textView.setMinWidth(DensityUtils.dpToPx(activity, 100));
        textView.setMinHeight(DensityUtils.dpToPx(activity, 45));
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(textView, textParams);
        container.setVisibility(View.GONE);

        ToastHolder holder = new ToastHolder(root, container, textView);
        // The tag lets findExistingHolder recognize this container on later calls; the detach
        // listener clears it.
        container.setTag(holder);
        container.addOnAttachStateChangeListener(holder);
        return holder;
    }

    public static final class ToastBuilder {

        /**
         * Held weakly so a builder waiting in ShowTask does not keep the Activity alive.
         */
        private final WeakReference<Activity> activityRef;

        private CharSequence text;

        private long duration = DEFAULT_DURATION;

        private int position = POSITION_DEFAULT;
        private int alignment = GRAVITY_DEFAULT;
        private int textColor;
        private int backgroundColor;
        /**
         * Separate flags are needed because every int, including 0, is a valid color.
         */
        private boolean hasTextColor;
        private boolean hasBackgroundColor;
        /**
         * marginDp is converted to pixels in layoutToast; topMarginPx is already in pixels and
         * offsetX is an x position in pixels, both used only for POSITION_TOP_OF_SCREEN.
         */
        private int marginDp;
        private WeakReference<View> anchorView;
        private int topMarginPx;
        private int offsetX;

        private ToastBuilder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public ToastBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public void show() {
            showOnMainThread(this);
        }

        public ToastBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }
    }

    private static final class ToastHolder implements View.OnAttachStateChangeListener {
        final WeakReference<ViewGroup> groupRef;
        final FrameLayout layout;
        final TextView textView;
        final HideTask hideTask;
        final WidthUpdater widthTask;
        final int[] contentLocation = new int[2];
        final int[] anchorLocation = new int[2];
        final TypedValue typedValue = new TypedValue();
        WeakReference<View> anchorRef;
        int actionBarHeight;
        /**
         * Integer.MIN_VALUE marks that nothing has been applied yet, so the first applyStyle sets
         * both colors.
         */
        int appliedTextColor = Integer.MIN_VALUE;
        int appliedBackground = Integer.MIN_VALUE;
        final int cornerRadius;

        ToastHolder(ViewGroup group, FrameLayout layout, TextView textView) {
            this.groupRef = new WeakReference<>(group);
            this.layout = layout;
            this.textView = textView;
            hideTask = new HideTask(layout);
            widthTask = new WidthUpdater(groupRef, textView);
            // Computed once per holder; applyStyle uses it when it has to create a new rounded
            // background.
            cornerRadius = DensityUtils.dpToPx(layout.getContext(), 10);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Pending hide and width tasks are cancelled, the tag cleared so findExistingHolder no
            // longer matches this view, and scheduled reset so a later scheduleWidthUpdate can
            // post again.
            view.removeCallbacks(hideTask);
            view.setTag(null);
            widthTask.scheduled = false;
            anchorRef = null;
            final ViewGroup group = groupRef.get();
            if (group != null) {
                group.removeCallbacks(widthTask);
            }
        }
    }

    private static final class ShowTask implements Runnable {
        private final ToastBuilder builder;

        ShowTask(ToastBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void run() {
            display(builder);
        }
    }

    /**
     * Hiding only sets GONE, so the container stays in the hierarchy for reuse; it is skipped if
     * the view was collected or detached.
     */
    private static final class HideTask implements Runnable {
        private final WeakReference<View> viewRef;

        HideTask(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final View target = viewRef.get();
            if (target != null && target.isAttachedToWindow()) {
                target.setVisibility(View.GONE);
            }
        }
    }

    private static final class WidthUpdater implements Runnable {

        private final WeakReference<ViewGroup> groupRef;

        private final WeakReference<TextView> textRef;

        /**
         * scheduled stops duplicate posts; waitingForLayout limits each wait for a width to one
         * retry.
         */
        boolean scheduled;

        boolean waitingForLayout;
        boolean alignToAnchor;
        int offsetX;

        WidthUpdater(WeakReference<ViewGroup> groupRef, TextView textView) {
            this.groupRef = groupRef;
            this.textRef = new WeakReference<>(textView);
        }

        @Override
        public void run() {
            // Cleared first so that, even on an early return, a later scheduleWidthUpdate is free
            // to post again.
            scheduled = false;
            final ViewGroup group = groupRef.get();
            final TextView textView = textRef.get();
            if (group == null || textView == null || !group.isAttachedToWindow()) {
                return;
            }

            final int width = group.getWidth();
            // Zero width means the group is not laid out yet: it re-posts itself once, and if the
            // width is still zero on that retry waitingForLayout is already true, so it stops
            // instead of looping.
            if (width <= 0) {
                if (!waitingForLayout) {
                    waitingForLayout = true;
                    scheduled = true;
                    group.post(this);
                }
                return;
            }
            waitingForLayout = false;
            // Leaves 16 dp on each side, with a 100 dp floor: a 1080 px group at density 3 gives
            // 1080 - 96 = 984 px, and a very narrow group still gets 300 px.
            int maxWidth = width - DensityUtils.dpToPx(group.getContext(), 32);
            maxWidth = Math.max(maxWidth, DensityUtils.dpToPx(group.getContext(), 100));
            if (textView.getMaxWidth() != maxWidth) {
                textView.setMaxWidth(maxWidth);
            }
            if (alignToAnchor) {
                // The text is centered horizontally, so this moves its center to x = offsetX: with
                // width 1080 and offsetX 300 the translation is -240, moving the center from 540
                // to 300.
                textView.setTranslationX(offsetX - width / 2f);
            }
        }
    }

    private static void layoutToast(Activity activity, View content, ToastHolder holder, ToastBuilder builder) {
        final FrameLayout toastView = holder.layout;
        final TextView textView = holder.textView;
        // Only WidthUpdater sets a translation, and only for TOP_OF_SCREEN, so it is reset here to
        // keep an old offset from carrying into another mode.
        if (textView.getTranslationX() != 0f) {
            textView.setTranslationX(0);
        }
        final boolean centerModal = builder.position == POSITION_OVERLAY && builder.alignment == GRAVITY_CENTER;
        final boolean bottomButton = builder.position == POSITION_OVERLAY && builder.alignment == GRAVITY_BOTTOM;
        // Both overlay modes make the container fill the content with no margin and let the text's
        // gravity place it.
        if (centerModal || bottomButton) {
            updateLayoutParams(toastView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.START, 0);
            updateGravity(textView, centerModal ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            return;
        }
        updateGravity(textView, Gravity.CENTER_HORIZONTAL);
        if (builder.position == POSITION_TOP_OF_SCREEN) {
            updateLayoutParams(toastView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, builder.topMarginPx);
            return;
        }
        final int marginTop = DensityUtils.dpToPx(activity, builder.marginDp);
        View anchor = null;
        // BELOW_VIEW only uses the caller's anchor; if there is none, the action bar height below
        // is used instead.
        if (builder.position == POSITION_BELOW_VIEW) {
            if (builder.anchorView != null) {
                anchor = builder.anchorView.get();
            }
        } else {
            // Other modes reuse the cached toolbar while it stays attached, and otherwise search
            // again and cache the result, or null.
            anchor = holder.anchorRef != null ? holder.anchorRef.get() : null;
            if (anchor == null || !anchor.isAttachedToWindow()) {
                anchor = findToolbar(content, toastView);
                holder.anchorRef = anchor != null ? new WeakReference<>(anchor) : null;
            }
        }
        int topMargin = marginTop;
        // The anchor counts only when attached and laid out with a height; otherwise the theme's
        // action bar height stands in for it.
        if (anchor != null && anchor != toastView && anchor.isAttachedToWindow() && anchor.getHeight() > 0) {
            topMargin += computeAnchorOffset(content, anchor, holder);
        } else {
            topMargin += resolveActionBarHeight(activity, holder);
        }
        // The final top margin is clamped at zero.
        updateLayoutParams(toastView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Math.max(0, topMargin));
    }

    private static void updateLayoutParams(FrameLayout view, int width, int height, int gravity, int topMargin) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Writing back, which requests a new layout, happens only when a value differs; left and
        // bottom margins are always forced to zero.
        if (params.width == width && params.height == height && params.gravity == gravity && params.topMargin == topMargin
                && params.leftMargin == 0 && params.bottomMargin == 0) {
            return;
        }
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        params.topMargin = topMargin;
        params.leftMargin = 0;
        params.bottomMargin = 0;
        view.setLayoutParams(params);
    }

    private static void updateGravity(TextView textView, int gravity) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        if (params.gravity == gravity) {
            return;
        }
        params.gravity = gravity;
        textView.setLayoutParams(params);
    }

    private static ToastHolder findExistingHolder(ViewGroup root) {
        // The search runs from the last child because display keeps the overlay topmost; the
        // layout == child check stops a holder tag on some other view from matching.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            final View child = root.getChildAt(i);
            final Object tag = child.getTag();
            if (tag instanceof ToastHolder) {
                final ToastHolder holder = (ToastHolder) tag;
                if (holder.layout == child) {
                    return holder;
                }
            }
        }
        return null;
    }

    // Breadth-first search over at most MAX_SEARCHED_VIEWS views, skipping the toast itself.
    private static Toolbar findToolbar(View root, View skip) {
        // top is the next free slot and index the next to visit; children past capacity are never
        // visited, and the skipped toast container's subtree is never queued.
        final View[] queue = new View[MAX_SEARCHED_VIEWS];
        int top = 0;
        queue[top++] = root;
        for (int index = 0; index < top; index++) {
            final View current = queue[index];
            if (current == null || current == skip) {
                continue;
            }
            if (current instanceof Toolbar) {
                return (Toolbar) current;
            }
            if (current instanceof ViewGroup && top < MAX_SEARCHED_VIEWS) {
                final ViewGroup group = (ViewGroup) current;
                for (int i = 0, size = group.getChildCount(); i < size && top < MAX_SEARCHED_VIEWS; i++, top++) {
                    queue[top] = group.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static int resolveActionBarHeight(Activity activity, ToastHolder holder) {
        // The result is cached in the holder after the first lookup, so the theme is resolved once
        // per overlay.
        if (holder.actionBarHeight > 0) {
            return holder.actionBarHeight;
        }
        final TypedValue typedValue = holder.typedValue;
        int height;
        if (activity.getTheme().resolveAttribute(AttrIds.actionBarSize, typedValue, true) && typedValue.type == TypedValue.TYPE_DIMENSION) {
            // Falls back to 56 dp when the attribute does not resolve or is not a dimension.
            height = TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
        } else {
            height = DensityUtils.dpToPx(activity, 56);
        }
        holder.actionBarHeight = height;
        return height;
    }

    private static int computeAnchorOffset(View content, View anchor, ToastHolder holder) {
        content.getLocationOnScreen(holder.contentLocation);
        anchor.getLocationOnScreen(holder.anchorLocation);
        // Vertical distance from the content's top to the anchor's bottom in screen coordinates:
        // content at y=72 with an anchor at y=72 and 168 px tall gives 168.
        return holder.anchorLocation[1] + anchor.getHeight() - holder.contentLocation[1];
    }

    private static void scheduleWidthUpdate(View view, ToastHolder holder, ToastBuilder builder) {
        final WidthUpdater task = holder.widthTask;
        // Options are copied on every call, so the latest builder's mode and offset win.
        task.alignToAnchor = builder.position == POSITION_TOP_OF_SCREEN;
        task.offsetX = builder.offsetX;
        // With a known width the cap is applied now and any queued run is cancelled; otherwise one
        // run is posted if attached, and a detached view gets no cap on this call.
        if (view.getWidth() > 0) {
            view.removeCallbacks(task);
            task.run();
            return;
        }
        if (view.isAttachedToWindow() && !task.scheduled) {
            task.scheduled = true;
            view.post(task);
        }
    }

    private static void applyStyle(ToastHolder holder, ToastBuilder builder) {
        final TextView view = holder.textView;
        int textColor = builder.textColor;
        int backgroundColor = builder.backgroundColor;
        boolean hasTextColor = builder.hasTextColor;
        boolean hasBackgroundColor = builder.hasBackgroundColor;

        // Colors not set on the builder fall back to the current theme.
        if (!hasTextColor || !hasBackgroundColor) {
            // With no current theme, unset colors stay unset and the TextView keeps whatever
            // colors it already has.
            final BaseColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
            if (theme != null) {
                if (!hasBackgroundColor) {
                    backgroundColor = theme.getIndex();
                    hasBackgroundColor = true;
                }
                if (!hasTextColor) {
                    // A light theme gives white text, and any other theme black text.
                    textColor = theme.isLight() ? Color.WHITE : Color.BLACK;
                    hasTextColor = true;
                }
            }
        }

        // setText is skipped for equal text to avoid a needless relayout.
        if (!TextUtils.equals(view.getText(), builder.text)) {
            view.setText(builder.text);
        }
        if (hasTextColor && holder.appliedTextColor != textColor) {
            holder.appliedTextColor = textColor;
            view.setTextColor(textColor);
        }
        if (hasBackgroundColor && holder.appliedBackground != backgroundColor) {
            holder.appliedBackground = backgroundColor;
            // An existing GradientDrawable is recolored in place and keeps its corners; otherwise
            // a new rounded drawable with cornerRadius is created.
            if (view.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) view.getBackground()).setColor(backgroundColor);
            } else {
                view.setBackground(DrawableUtil.createRoundDrawable(holder.cornerRadius, backgroundColor));
            }
        }
    }
}
