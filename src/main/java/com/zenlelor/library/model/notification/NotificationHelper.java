/*
 * Builds two ongoing notifications: one for the boost effect, with a collapsed view and an
 * expanded view of preset buttons, and one for the lighting toggle. Each getter creates its
 * channel on Android O and later if it is missing. It reads the current theme for the toggle icon
 * and color, and fills RemoteViews whose buttons fire intents from BaseNotificationHelper.
 * getNotification stores item sizes in fields before building views and records width and shape
 * color only afterwards, so the bitmap helpers compare against the previous build. Drawn bitmaps
 * are cached in fields that both notifications share.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Keep;

import com.zenlelor.library.activity.ActivitySettings;
import com.zenlelor.library.model.color.BaseColorTheme;

import androidx.core.app.NotificationCompat;

import app.equalizer.res.R;
import app.equalizer.util.ActivityUtils;
import app.equalizer.util.AppSettings;
import app.theme.ThemeManager;
import app.util.ContextUtil;
import app.util.RomUtil;

import audio.EqualizerDataHelper;
import audio.EqualizerPrefs;
import audio.NightModeHelper;

import java.util.Locale;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class NotificationHelper extends BaseNotificationHelper {

    /**
     * Effect and lighting notifications use separate channels and groups, so each channel's
     * settings are kept apart and the two notifications are not grouped together.
     */
    private static final String CHANNEL_ID_EFFECT = "tool.volumebooster.audio.equalizer_EffectChannel";
    private static final String CHANNEL_ID_EDGE = "tool.volumebooster.audio.equalizer_EdgeChannel";
    private static final String GROUP_KEY_EFFECT = "group1";
    private static final String GROUP_KEY_EDGE = "group2";

    /**
     * Fetched lazily, and only on the Android O and later path that needs channel lookups.
     */
    private NotificationManager mNotificationManager;
    /**
     * The -1 starting values never block the first draw, because the cached bitmaps start null and
     * the null checks force a build.
     */
    private int mLastToggleColor = -1;
    private int mLastShapeColor = -1;
    private int mLastToggleRes = -1;

    /**
     * One cached bitmap per variant: the toggle, the outlined preset background and the filled
     * preset background.
     */
    private Bitmap mLastToggleBitmap = null;
    private Bitmap mLastBorderShape = null;
    private Bitmap mLastFillShape = null;

    /**
     * Filled from dimension resources on each getNotification call; mLastNotifyItemWidth holds the
     * width from the previous call, for cache checks.
     */
    private int mNotifyItemWidth;
    private int mNotifyItemHeight;
    private int mLastNotifyItemWidth;
    private int mCornerRadius;
    private int mStrokeWidth;

    @Override
    public Notification getNotification(Context context) {
        String levelDes = ""; // the current effect's name: no effect list in this version

        BaseColorTheme baseColorTheme = ThemeManager.getInstance().getCurrentTheme();

        // The boost switch chooses both the toggle icon variant and whether the theme's active or
        // disabled color is used.
        boolean isOpen = EqualizerPrefs.isBoostEnabled();
        int toggleRes  = baseColorTheme.getIconResId(isOpen);

        int toggleColor = isOpen ? baseColorTheme.getIndex() : baseColorTheme.getDisabledColor();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_EFFECT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Created only once; later calls find the existing channel and leave its settings
            // alone.
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID_EFFECT) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_EFFECT,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            // Before channels existed, clearing the defaults keeps the notification from using
            // default sound, vibration or lights.
            builder.setDefaults(0);
        }

        float boost = EqualizerDataHelper.getInstance().getLoudness();

        // Maps the loudness to a preset index, or -1, which leaves every preset button
        // unhighlighted.
        int level = getPresetLevel(boost);

        String boostText;

        if (isOpen) {
            // Rounds boost times 100 to a whole number with no sign or suffix: 0.6 gives "60", and
            // the views add ": " and "%" later.
            boostText = String.format(Locale.ROOT, "%.0f", (boost * 100.f));
        } else {
            // When off, the text already carries the ": " separator, because the view builders add
            // it only when boost is on.
            boostText = ": " + context.getString(R.string.notify_boost_off);
        }

        float notifySize = ActivitySettings.getCurrentVolumeScale();

        int layoutMode;

        // Exact scales 0.6, 0.7 and 0.8 give mode 2, 0.9 up to but not including 1.0 gives mode 1,
        // and anything else gives mode 0. For example, 0.95 gives 1 and both 1.0 and 0.5 give 0.
        if (notifySize == 0.6F || notifySize == 0.7F || notifySize == 0.8F) {
            layoutMode = 2;
        } else if(notifySize >= 0.9F && notifySize < 1.0F) {
            layoutMode = 1;
        } else {
            layoutMode = 0;
        }

        int itemWidthId;
        // Mode 2 leaves three of the five presets visible, mode 1 four and mode 0 all five, so
        // each mode takes its own item width.
        if (layoutMode == 1) {
            itemWidthId = R.dimen.notify_item_width_4;
        } else if (layoutMode == 2) {
            itemWidthId = R.dimen.notify_item_width_3;
        } else {
            itemWidthId = R.dimen.notify_item_width_5;
        }

        // These fields must be set before the views are built, because createNotifyBoostBitmap and
        // createNotifyToggleBitmap read them.
        mNotifyItemWidth = context.getResources().getDimensionPixelSize(itemWidthId);
        mNotifyItemHeight = context.getResources().getDimensionPixelSize(R.dimen.notify_item_height);
        mCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.notify_corner_radius);
        mStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.notify_stroke_width);

        builder.setCustomContentView(createVolumeSmallContentViews(context, boostText, toggleColor, toggleRes, isOpen));
        builder.setCustomBigContentView(createVolumeBigContentViews(context, boostText, layoutMode, level, toggleColor, toggleRes, isOpen));

        // Recorded only after both views are built. If width or color changed, the border and the
        // fill calls then both see the change and both redraw, instead of the second call reusing
        // a stale cached bitmap.
        mLastNotifyItemWidth = mNotifyItemWidth;
        mLastShapeColor = toggleColor;

        builder.setContentIntent(ActivityUtils.createWelcomePendingIntent(context));
        builder.setSmallIcon(R.drawable.notify_small_icon);
        builder.setOngoing(true);
        builder.setGroup(GROUP_KEY_EFFECT);
        builder.setSubText(levelDes);
        // Priority matters only below Android O; from O on, the channel's low importance takes its
        // place.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId(CHANNEL_ID_EFFECT);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setNumber(0);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        return builder.build();
    }

    @Override
    public Notification getDordaVoNotification(Context context) {
        // The lighting flag plays the role that the boost flag plays in getNotification, choosing
        // the icon variant and the active or disabled color.
        boolean lightingEnabled   = AppSettings.getInstance().isLightingEnabled();

        BaseColorTheme baseColorTheme = ThemeManager.getInstance().getCurrentTheme();

        int toggleRes  = baseColorTheme.getIconResId(lightingEnabled);

        // The builder is created with the package name as its channel, but setChannelId below sets
        // it to CHANNEL_ID_EDGE.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());

        int toggleColor = lightingEnabled ? baseColorTheme.getIndex() : baseColorTheme.getDisabledColor();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Same create-once check as the effect channel, under the lighting channel's own id
            // and name.
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID_EDGE) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_EDGE,
                        EDGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            builder.setDefaults(0);
        }

        // Both views come from one layout. The second call gets the toggle bitmap from cache,
        // because color and icon match and the item width fields are not changed here.
        builder.setCustomContentView(createEdgeContentViews(context, toggleRes, toggleColor));
        builder.setCustomBigContentView(createEdgeContentViews(context, toggleRes, toggleColor));

        builder.setContentIntent(ActivityUtils.createWelcomePendingIntent(context));
        builder.setSmallIcon(R.drawable.notify_small_icon);
        builder.setOngoing(true);
        builder.setGroup(GROUP_KEY_EDGE);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId(CHANNEL_ID_EDGE);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setNumber(0);
        builder.setCategory(Notification.CATEGORY_SERVICE);

        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        return builder.build();
    }

    /**
     * Collapsed effect view: title, close button, the boost toggle and a label with the current
     * boost percentage.
     */
    private RemoteViews createVolumeSmallContentViews(Context context, String boostText, int toggleColor, int toggleRes, boolean isOpen) {
        RemoteViews contentViews;

        // Uses the cached night-mode flag to pick the night or day layout variant.
        if (NightModeHelper.getInstance().isNightModeCached()) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notification_small_night);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        }

        // On Huawei devices the root background is set to transparent.
        if (RomUtil.isHuawei()) {
            contentViews.setInt(R.id.notify_root, "setBackgroundColor", Color.TRANSPARENT);
        }

        // Direction is set explicitly for both cases so the root follows the context's text
        // direction.
        if (ContextUtil.isRtl(context)) {
            contentViews.setInt(R.id.notify_root, "setLayoutDirection", View.LAYOUT_DIRECTION_RTL);
        } else {
            contentViews.setInt(R.id.notify_root, "setLayoutDirection", View.LAYOUT_DIRECTION_LTR);
        }

        contentViews.setOnClickPendingIntent(R.id.notify_close, getStopIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_toggle, BaseNotificationHelper.getBoostToggleIntent(context));
        // Comes from the shared cache when width, color and icon are unchanged since the last
        // draw.
        contentViews.setImageViewBitmap(R.id.notify_toggle, createNotifyToggleBitmap(context, toggleColor, toggleRes));

        contentViews.setTextViewText(R.id.notify_title, context.getString(R.string.notify_title));
        // With boost on and text "60", the label ends in ": 60%", or ": %60" when the layout is
        // right to left.
        if (isOpen) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(": ");
            if (ContextUtil.isRtl(context)) {
                stringBuilder.append("%");
                stringBuilder.append(boostText);
            } else {
                stringBuilder.append(boostText);
                stringBuilder.append("%");
            }
            boostText = stringBuilder.toString();
        }
        contentViews.setTextViewText(R.id.notify_boost_text, context.getString(R.string.notify_boost_label) + boostText);

        // On Android 12 and later the layout's own header is hidden.
        if (Android12Check.isAndroid12OrLater()) {
            contentViews.setViewVisibility(R.id.notify_header, View.GONE);
        }

        return contentViews;
    }

    /**
     * Expanded effect view: the collapsed view's parts plus five preset buttons, some hidden
     * depending on layoutMode.
     */
    private RemoteViews createVolumeBigContentViews(Context context, String boostText, int layoutMode, int level, int toggleColor, int toggleRes, boolean isOpen) {

        RemoteViews contentViews;

        if (NightModeHelper.getInstance().isNightModeCached()) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notification_big_night);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.notification_big);
        }

        if (RomUtil.isHuawei()) {
            contentViews.setInt(R.id.notify_root, "setBackgroundColor", Color.TRANSPARENT);
        }

        if (ContextUtil.isRtl(context)) {
            contentViews.setInt(R.id.notify_root, "setLayoutDirection", View.LAYOUT_DIRECTION_RTL);
        } else {
            contentViews.setInt(R.id.notify_root, "setLayoutDirection", View.LAYOUT_DIRECTION_LTR);
        }

        contentViews.setOnClickPendingIntent(R.id.notify_close,       getStopIntent(context));

        // While boost is off, each preset gets null in place of its boost intent, while the toggle
        // keeps its intent in both states.
        contentViews.setOnClickPendingIntent(R.id.notify_boost_10, isOpen ? BaseNotificationHelper.getBoost10Intent(context)  : null);
        contentViews.setOnClickPendingIntent(R.id.notify_boost_30, isOpen ? BaseNotificationHelper.getBoost30Intent(context)  : null);
        contentViews.setOnClickPendingIntent(R.id.notify_boost_60, isOpen ? BaseNotificationHelper.getBoost60Intent(context)  : null);
        contentViews.setOnClickPendingIntent(R.id.notify_boost_90, isOpen ? BaseNotificationHelper.getBoost90Intent(context)  : null);
        contentViews.setOnClickPendingIntent(R.id.notify_boost_100, isOpen ? BaseNotificationHelper.getBoost100Intent(context) : null);
        contentViews.setOnClickPendingIntent(R.id.notify_toggle, BaseNotificationHelper.getBoostToggleIntent(context));

        // The preset matching level gets white text over the filled shape; the rest use the theme
        // color over the outline. With level -1 every preset is outlined.
        contentViews.setTextColor(R.id.notify_boost_10_text, (level == 0) ? Color.WHITE : toggleColor);
        contentViews.setTextColor(R.id.notify_boost_30_text, (1 == level) ? Color.WHITE : toggleColor);
        contentViews.setTextColor(R.id.notify_boost_60_text, (2 == level) ? Color.WHITE : toggleColor);
        contentViews.setTextColor(R.id.notify_boost_90_text, (3 == level) ? Color.WHITE : toggleColor);
        contentViews.setTextColor(R.id.notify_boost_100_text, (4 == level) ? Color.WHITE : toggleColor);

        // createNotifyBoostBitmap caches into the mLastBorderShape and mLastFillShape fields. The
        // second call sees the first call's bitmap already stored, so both calls still return
        // distinct border and fill bitmaps.
        Bitmap borderShape = createNotifyBoostBitmap(context, toggleColor, false);
        Bitmap fillShape = createNotifyBoostBitmap(context, toggleColor, true);

        contentViews.setImageViewBitmap(R.id.notify_boost_10_bg, (level == 0) ? fillShape : borderShape );
        contentViews.setImageViewBitmap(R.id.notify_boost_30_bg, (1 == level) ? fillShape : borderShape );
        contentViews.setImageViewBitmap(R.id.notify_boost_60_bg, (2 == level) ? fillShape : borderShape );
        contentViews.setImageViewBitmap(R.id.notify_boost_90_bg, (3 == level) ? fillShape : borderShape );
        contentViews.setImageViewBitmap(R.id.notify_boost_100_bg, (4 == level) ? fillShape : borderShape );

        contentViews.setImageViewBitmap(R.id.notify_toggle, createNotifyToggleBitmap(context, toggleColor, toggleRes));

        // Mode 1 hides the 100% preset, and mode 2 hides both the 100% and 90% presets. The next
        // block restores them for modes where they were hidden on an earlier pass. This matters
        // because RemoteViews only applies the visibility changes it is given and does not reset
        // anything else.
        if (layoutMode == 1) {
            contentViews.setViewVisibility(R.id.notify_boost_100, View.GONE);
            contentViews.setViewVisibility(R.id.notify_space_start, View.GONE);
            contentViews.setViewVisibility(R.id.notify_space_end, View.GONE);
        } else if (layoutMode == 2) {
            contentViews.setViewVisibility(R.id.notify_boost_100, View.GONE);
            contentViews.setViewVisibility(R.id.notify_boost_90, View.GONE);
            contentViews.setViewVisibility(R.id.notify_space_start, View.VISIBLE);
            contentViews.setViewVisibility(R.id.notify_space_end, View.VISIBLE);
        }

        // Mode 0 shows both the 100% and 90% presets and hides the two spacers. Mode 2 keeps the
        // settings from the block above.
        if (layoutMode != 1) {
            if (layoutMode == 0) {
                contentViews.setViewVisibility(R.id.notify_boost_100, View.VISIBLE);
                contentViews.setViewVisibility(R.id.notify_boost_90, View.VISIBLE);
                contentViews.setViewVisibility(R.id.notify_space_start, View.GONE);
                contentViews.setViewVisibility(R.id.notify_space_end, View.GONE);
            }
        } else {
            // Mode 1 shows the 90% preset again in case an earlier mode 2 build had hidden it.
            contentViews.setViewVisibility(R.id.notify_boost_90, View.VISIBLE);
            contentViews.setViewVisibility(R.id.notify_space_start, View.GONE);
            contentViews.setViewVisibility(R.id.notify_space_end, View.GONE);
        }

        contentViews.setTextViewText(R.id.notify_title, context.getString(R.string.notify_title));
        if (isOpen) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(": ");
            if (ContextUtil.isRtl(context)) {
                stringBuilder.append("%");
                stringBuilder.append(boostText);
            } else {
                stringBuilder.append(boostText);
                stringBuilder.append("%");
            }
            boostText = stringBuilder.toString();
        }
        contentViews.setTextViewText(R.id.notify_boost_text, context.getString(R.string.notify_boost_label) + boostText);

        if (Android12Check.isAndroid12OrLater()) {
            contentViews.setViewVisibility(R.id.notify_header, View.GONE);
        }

        return contentViews;
    }

    /**
     * Lighting view: one toggle, a close button and a label, with the same Huawei and text
     * direction handling as the effect views.
     */
    private RemoteViews createEdgeContentViews(Context context, int toggleRes, int toggleColor) {

        int layoutId;
        // Unlike the effect views, this reads night mode from the context rather than the cached
        // flag.
        if (NightModeHelper.getInstance().isNightMode(context)) {
            layoutId = R.layout.notification_edge_night;
        } else {
            layoutId = R.layout.notification_edge;
        }
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), layoutId);

        if (RomUtil.isHuawei()) {
            contentViews.setInt(R.id.notify_root, "setBackgroundColor", Color.TRANSPARENT);
        }

        contentViews.setInt(R.id.notify_root, "setLayoutDirection", ContextUtil.isRtl(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        // The toggle and close buttons use the lighting intents, not the boost ones.
        contentViews.setOnClickPendingIntent(R.id.notify_edge_toggle, getEdgeToggleIntent(context));
        contentViews.setOnClickPendingIntent(R.id.notify_close, getEdgeStopIntent(context));

        contentViews.setImageViewBitmap(R.id.notify_edge_toggle, createNotifyToggleBitmap(context, toggleColor, toggleRes));

        contentViews.setTextViewText(R.id.notify_edge_text, context.getString(R.string.notify_edge_label));

        return contentViews;
    }

    /**
     * Builds the preset background: a rounded rectangle sized to the current item dimensions. It
     * is stroked in toggleColor when filled is false and filled with it when true. The result is
     * cached per variant.
     */
    private Bitmap createNotifyBoostBitmap(Context context, int toggleColor, boolean filled) {
        // Reuse the cached shapes while item width and color are unchanged
        if (mNotifyItemWidth != mLastNotifyItemWidth) {

        } else if (mLastShapeColor != toggleColor) {

        } else if (mLastBorderShape == null) {

        } else if (mLastFillShape == null) {

        } else {
            // Returned only when width and color are unchanged and both variants exist, so both
            // presets come from one matching pair.
            return filled ? mLastFillShape : mLastBorderShape;
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(mCornerRadius);
        // The outline keeps the drawable's default transparent fill, so only the stroke of
        // mStrokeWidth is drawn.
        if (!filled) {
            drawable.setStroke(mStrokeWidth, toggleColor);
        } else {
            drawable.setColor(toggleColor);
        }

        // Sized to the current preset item, so a change of layoutMode also changes the bitmap
        // width.
        Bitmap bitmap = Bitmap.createBitmap(mNotifyItemWidth, mNotifyItemHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        // Only the variant just drawn is stored; the other cached variant is kept as it is.
        if (filled) {
            mLastFillShape = bitmap;
        } else {
            mLastBorderShape = bitmap;
        }

        return bitmap;
    }

    /**
     * Draws the toggle icon into a square bitmap of the notify_toggle_size dimension. It is reused
     * until the item width, color or icon resource changes.
     */
    private Bitmap createNotifyToggleBitmap(Context context, int toggleColor, int toggleRes) {
        // Reuse the cached toggle bitmap while nothing it depends on has changed
        if (mNotifyItemWidth != mLastNotifyItemWidth) {
        } else if (mLastToggleColor != toggleColor) {
        } else if (mLastToggleRes != toggleRes) {
        } else if (mLastToggleBitmap == null) {
        } else {
            // The item width is checked here too, so a change in layoutMode redraws the toggle
            // even though its size comes from a fixed dimension.
            return mLastToggleBitmap;
        }

        // Rebuilds the layered drawable on each redraw, which loads both resources again.
        Drawable toggle = createNotifyBoostToggle(context, toggleColor, toggleRes);

        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.notify_toggle_size);
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        toggle.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        toggle.draw(canvas);
        // The cache is keyed by color and icon, so switching between the effect and lighting
        // notifications redraws whenever their states differ.
        mLastToggleColor = toggleColor;
        mLastToggleRes = toggleRes;
        mLastToggleBitmap = bitmap;

        return bitmap;
    }

    /**
     * Stacks the shared toggle background, tinted with the given color, under the state icon.
     */
    private Drawable createNotifyBoostToggle(Context context, int toggleColor, int toggleRes) {
        Drawable background = context.getResources().getDrawable(R.drawable.notify_toggle_bg);
        // SRC_ATOP paints the color only over the background's own opaque pixels, keeping its
        // shape and transparency.
        background.setColorFilter(toggleColor, PorterDuff.Mode.SRC_ATOP);

        Drawable icon = context.getResources().getDrawable(toggleRes);
        // Array order sets drawing order: the background first, then the icon on top.
        return new LayerDrawable(new Drawable[]{background, icon});
    }

    /**
     * The preset button that holds this boost: 10, 30, 60, 90 and 100 percent are 0 to 4, any
     * other boost -1.
     */
    private static int getPresetLevel(float boost) {
        // Scaling to whole percent before matching absorbs float error: 0.6 times 100 rounds to 60
        // and gives 2, while 0.95 gives 95 and falls to -1.
        switch (Math.round(boost * 100)) {
            case 10: return 0;
            case 30: return 1;
            case 60: return 2;
            case 90: return 3;
            case 100: return 4;
            default: return -1;
        }
    }
}
