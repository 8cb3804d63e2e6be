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

import b3.p_2;
import b3.s_2;

import com.zenlelor.library.activity.ActivitySettings;
import com.zenlelor.library.model.color.BaseColorTheme;

import g2.e_2;
import g2.f_2;
import g2.g_2;
import g2.i_2;

import j5.m_2;

import java.util.Locale;

import v4.k_2;

@Keep
public class NotificationHelper extends a_2 {

    private static final String CHANNEL_ID_EFFECT = "tool.volumebooster.audio.equalizer_EffectChannel";
    private static final String CHANNEL_ID_EDGE = "tool.volumebooster.audio.equalizer_EdgeChannel";
    private static final String GROUP_KEY_EFFECT = "group1";
    private static final String GROUP_KEY_EDGE = "group2";

    private NotificationManager mNotificationManager;
    private int mLastToggleColor = -1;
    private int mLastShapeColor = -1;
    private int mLastToggleRes = -1;

    private Bitmap mLastToggleBitmap = null;
    private Bitmap mLastBorderShape = null;
    private Bitmap mLastFillShape = null;

    private int mNotifyItemWidth;
    private int mNotifyItemHeight;
    private int mLastNotifyItemWidth;
    private int mCornerRadius;
    private int mStrokeWidth;

    @Override
    public Notification getNotification(Context context) {
        String levelDes = v4.g_2.f().j().d();

        BaseColorTheme baseColorTheme = q2.a_2.s().p();

        boolean isOpen = v4.c_2.a();
        int toggleRes  = baseColorTheme.i(isOpen);

        int toggleColor = isOpen ? baseColorTheme.p() : baseColorTheme.j();

        androidx.core.app.m_2.e_2 builder = new androidx.core.app.m_2.e_2(context, CHANNEL_ID_EFFECT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The manager is fetched once and kept for later calls. Channel creation is skipped
            // when a channel with this id already exists.
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (mNotificationManager.getNotificationChannel(CHANNEL_ID_EFFECT) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_EFFECT,
                        "Effect channel", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            // Below API 26 there are no channels, so the builder settings stand in for channel
            // settings.
            builder.n(0);
        }

        float boost = v4.g_2.f().m();

        int level = p2.a_2.b(boost);

        String desString;

        if (isOpen) {
            // Boost is scaled to a whole percentage with Locale.ROOT, so the digits never depend
            // on the device locale. For example, 0.35 becomes "35".
            desString = String.format(Locale.ROOT, "%.0f", (boost * 100.f));
        } else {
            // When boost is off the leading ": " is added here, because the view builders only add
            // their own prefix and percent sign when isOpen is true.
            desString = ": " + context.getString(i_2.C0);
        }

        float notifySize = ActivitySettings.K0();

        int layoutMode;

        // Exact float comparison here only matches a setting that holds one of these literal float
        // values. Any other value between 0.6 and 0.9 falls through to layout mode 0.
        if (notifySize == 0.6F || notifySize == 0.7F || notifySize == 0.8F) {
            layoutMode = 2;
        } else if(notifySize >= 0.9F && notifySize < 1.0F) {
            layoutMode = 1;
        } else {
            layoutMode = 0;
        }

        int bigViewId;
        if (layoutMode == 1) {
            bigViewId = g2.d_2.f;
        } else if (layoutMode == 2) {
            bigViewId = g2.d_2.e;
        } else {
            bigViewId = g2.d_2.g;
        }

        // All four sizes must be read before either content view is built, because the bitmap
        // helpers draw with these fields rather than with parameters.
        mNotifyItemWidth = context.getResources().getDimensionPixelSize(bigViewId);
        mNotifyItemHeight = context.getResources().getDimensionPixelSize(g2.d_2.d);
        mCornerRadius = context.getResources().getDimensionPixelSize(g2.d_2.h);
        mStrokeWidth = context.getResources().getDimensionPixelSize(g2.d_2.i);

        builder.m(createVolumeSmallContentViews(context, desString, toggleColor, toggleRes, isOpen));
        builder.l(createVolumeBigContentViews(context, desString, layoutMode, level, toggleColor, toggleRes, isOpen));

        // The boost-shape cache counts as valid only while mLastNotifyItemWidth and
        // mLastShapeColor match the current values. Both are updated after the content views are
        // built, so a change of size or color forces a redraw on this pass and allows reuse on the
        // next.
        mLastNotifyItemWidth = mNotifyItemWidth;
        mLastShapeColor = toggleColor;

        builder.i(s_2.d(context));
        builder.y(e_2.D1);
        builder.u(true);
        builder.q(GROUP_KEY_EFFECT);
        builder.A(levelDes);
        builder.w(2);
        builder.h(CHANNEL_ID_EFFECT);
        builder.C(System.currentTimeMillis());
        builder.x(false);
        builder.v(false);
        builder.t(0);
        builder.g(Notification.CATEGORY_SERVICE);
        builder.B(Notification.VISIBILITY_PUBLIC);

        return builder.b();
    }

    @Override
    public Notification getDordaVoNotification(Context context) {
        boolean isDayMode   = p_2.z().p();

        BaseColorTheme baseColorTheme = q2.a_2.s().p();

        int toggleRes  = baseColorTheme.i(isDayMode);

        // The builder is created with the package name as its channel, but the h call below sets
        // it to CHANNEL_ID_EDGE.
        androidx.core.app.m_2.e_2 builder = new androidx.core.app.m_2.e_2(context, context.getPackageName());

        int toggleColor = isDayMode ? baseColorTheme.p() : baseColorTheme.j();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (mNotificationManager.getNotificationChannel(CHANNEL_ID_EDGE) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_EDGE,
                        "Edge channel", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            builder.n(0);
        }

        // The compact and expanded views are built separately from the same inputs, so each one
        // gets its own RemoteViews instance.
        builder.m(createEdgeContentViews(context, toggleRes, toggleColor));
        builder.l(createEdgeContentViews(context, toggleRes, toggleColor));

        builder.i(s_2.d(context));
        builder.y(e_2.D1);
        builder.u(true);
        builder.q(GROUP_KEY_EDGE);
        builder.w(2);
        builder.h(CHANNEL_ID_EDGE);
        builder.C(System.currentTimeMillis());
        builder.x(false);
        builder.v(false);
        builder.t(0);
        builder.g(Notification.CATEGORY_SERVICE);

        builder.B(Notification.VISIBILITY_PUBLIC);

        return builder.b();
    }

    private RemoteViews createVolumeSmallContentViews(Context context, String result, int toggleColor, int toggleRes, boolean isOpen) {
        RemoteViews contentViews;

        if (k_2.a().e()) {
            contentViews = new RemoteViews(context.getPackageName(), g_2.a0);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), g_2.Z);
        }

        if (j5.d_2.f()) {
            contentViews.setInt(f_2.Y0, "setBackgroundColor", Color.TRANSPARENT);
        }

        if (m_2.d(context)) {
            contentViews.setInt(f_2.Y0, "setLayoutDirection", View.LAYOUT_DIRECTION_RTL);
        } else {
            contentViews.setInt(f_2.Y0, "setLayoutDirection", View.LAYOUT_DIRECTION_LTR);
        }

        contentViews.setOnClickPendingIntent(f_2.s1, getStopIntent(context));
        contentViews.setOnClickPendingIntent(f_2.q1, a_2.getBoostToggleIntent(context));
        contentViews.setImageViewBitmap(f_2.q1, createNotifyToggleBitmap(context, toggleColor, toggleRes));

        contentViews.setTextViewText(f_2.u1, context.getString(i_2.M0));
        if (isOpen) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(": ");
            // In right-to-left layouts the percent sign goes before the number. For example, 35
            // shows as ": %35" instead of ": 35%".
            if (m_2.d(context)) {
                stringBuilder.append("%");
                stringBuilder.append(result);
            } else {
                stringBuilder.append(result);
                stringBuilder.append("%");
            }
            result = stringBuilder.toString();
        }
        contentViews.setTextViewText(f_2.p1, context.getString(i_2.Z) + result);

        if (d_2.a()) {
            contentViews.setViewVisibility(f_2.t1, View.GONE);
        }

        return contentViews;
    }

    private RemoteViews createVolumeBigContentViews(Context context, String result, int layoutMode, int level, int toggleColor, int toggleRes, boolean isOpen) {

        RemoteViews contentViews;

        if (k_2.a().e()) {
            contentViews = new RemoteViews(context.getPackageName(), g_2.Y);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), g_2.X);
        }

        if (j5.d_2.f()) {
            contentViews.setInt(f_2.Y0, "setBackgroundColor", Color.TRANSPARENT);
        }

        if (m_2.d(context)) {
            contentViews.setInt(f_2.Y0, "setLayoutDirection", View.LAYOUT_DIRECTION_RTL);
        } else {
            contentViews.setInt(f_2.Y0, "setLayoutDirection", View.LAYOUT_DIRECTION_LTR);
        }

        contentViews.setOnClickPendingIntent(f_2.s1,       getStopIntent(context));

        // When boost is off, these preset buttons get a null intent, which removes their click
        // action. Only the toggle stays clickable.
        contentViews.setOnClickPendingIntent(f_2.w1, isOpen ? a_2.getBoost10Intent(context)  : null);
        contentViews.setOnClickPendingIntent(f_2.C1, isOpen ? a_2.getBoost30Intent(context)  : null);
        contentViews.setOnClickPendingIntent(f_2.F1, isOpen ? a_2.getBoost60Intent(context)  : null);
        contentViews.setOnClickPendingIntent(f_2.I1, isOpen ? a_2.getBoost90Intent(context)  : null);
        contentViews.setOnClickPendingIntent(f_2.x1, isOpen ? a_2.getBoost100Intent(context) : null);
        contentViews.setOnClickPendingIntent(f_2.q1, a_2.getBoostToggleIntent(context));

        // Level selects which of the five presets is highlighted. The chosen one gets white text
        // over the filled shape, and the others get toggle-colored text over the border shape. A
        // level outside 0 to 4 leaves every preset unhighlighted.
        contentViews.setTextColor(f_2.B1, (level == 0) ? Color.WHITE : toggleColor);
        contentViews.setTextColor(f_2.E1, (1 == level) ? Color.WHITE : toggleColor);
        contentViews.setTextColor(f_2.H1, (2 == level) ? Color.WHITE : toggleColor);
        contentViews.setTextColor(f_2.K1, (3 == level) ? Color.WHITE : toggleColor);
        contentViews.setTextColor(f_2.z1, (4 == level) ? Color.WHITE : toggleColor);

        // These locals shadow the mLastBorderShape and mLastFillShape fields, and the fields are
        // what createNotifyBoostBitmap reads for its cache. The second call sees the first call's
        // bitmap already stored, so both calls still return distinct border and fill bitmaps.
        Bitmap mLastBorderShape = createNotifyBoostBitmap(context, toggleColor, false);
        Bitmap mLastFillShape = createNotifyBoostBitmap(context, toggleColor, true);

        contentViews.setImageViewBitmap(f_2.A1, (level == 0) ? mLastFillShape : mLastBorderShape );
        contentViews.setImageViewBitmap(f_2.D1, (1 == level) ? mLastFillShape : mLastBorderShape );
        contentViews.setImageViewBitmap(f_2.G1, (2 == level) ? mLastFillShape : mLastBorderShape );
        contentViews.setImageViewBitmap(f_2.J1, (3 == level) ? mLastFillShape : mLastBorderShape );
        contentViews.setImageViewBitmap(f_2.y1, (4 == level) ? mLastFillShape : mLastBorderShape );

        contentViews.setImageViewBitmap(f_2.q1, createNotifyToggleBitmap(context, toggleColor, toggleRes));

        // Mode 1 hides x1, and mode 2 hides both x1 and I1. The next block restores I1 and x1 for
        // modes where they were hidden on an earlier pass. This matters because RemoteViews only
        // applies the visibility changes it is given and does not reset anything else.
        if (layoutMode == 1) {
            contentViews.setViewVisibility(f_2.x1, View.GONE);
            contentViews.setViewVisibility(f_2.n1, View.GONE);
            contentViews.setViewVisibility(f_2.o1, View.GONE);
        } else if (layoutMode == 2) {
            contentViews.setViewVisibility(f_2.x1, View.GONE);
            contentViews.setViewVisibility(f_2.I1, View.GONE);
            contentViews.setViewVisibility(f_2.n1, View.VISIBLE);
            contentViews.setViewVisibility(f_2.o1, View.VISIBLE);
        }

        // Mode 0 shows both x1 and I1 and hides n1 and o1. Mode 2 keeps the settings from the
        // block above.
        if (layoutMode != 1) {
            if (layoutMode == 0) {
                contentViews.setViewVisibility(f_2.x1, View.VISIBLE);
                contentViews.setViewVisibility(f_2.I1, View.VISIBLE);
                contentViews.setViewVisibility(f_2.n1, View.GONE);
                contentViews.setViewVisibility(f_2.o1, View.GONE);
            }
        } else {
            contentViews.setViewVisibility(f_2.I1, View.VISIBLE);
            contentViews.setViewVisibility(f_2.n1, View.GONE);
            contentViews.setViewVisibility(f_2.o1, View.GONE);
        }

        contentViews.setTextViewText(f_2.u1, context.getString(i_2.M0));
        if (isOpen) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(": ");
            if (m_2.d(context)) {
                stringBuilder.append("%");
                stringBuilder.append(result);
            } else {
                stringBuilder.append(result);
                stringBuilder.append("%");
            }
            result = stringBuilder.toString();
        }
        contentViews.setTextViewText(f_2.p1, context.getString(i_2.Z) + result);

        if (d_2.a()) {
            contentViews.setViewVisibility(f_2.t1, View.GONE);
        }

        return contentViews;
    }

    private RemoteViews createEdgeContentViews(Context context, int toggleRes, int toggleColor) {

        int layoutId;
        if (k_2.a().b(context)) {
            layoutId = g_2.W;
        } else {
            layoutId = g_2.V;
        }
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), layoutId);

        if (j5.d_2.f()) {
            contentViews.setInt(f_2.Y0, "setBackgroundColor", Color.TRANSPARENT);
        }

        contentViews.setInt(f_2.Y0, "setLayoutDirection", m_2.d(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        contentViews.setOnClickPendingIntent(f_2.v1, getEdgeToggleIntent(context));
        contentViews.setOnClickPendingIntent(f_2.s1, getEdgeStopIntent(context));

        contentViews.setImageViewBitmap(f_2.v1, createNotifyToggleBitmap(context, toggleColor, toggleRes));

        contentViews.setTextViewText(f_2.r1, context.getString(i_2.o));

        return contentViews;
    }

    /**
     * Builds the preset background: a rounded rectangle sized to the current item dimensions. It
     * is stroked in toggleColor when isShape is false and filled with it when true. The result is
     * cached per variant.
     */
    private Bitmap createNotifyBoostBitmap(Context context, int toggleColor, boolean isShape) {
        // Reuse the cached shapes while item width and color are unchanged
        if (mNotifyItemWidth != mLastNotifyItemWidth) {

        } else if (mLastShapeColor != toggleColor) {

        } else if (mLastBorderShape == null) {

        } else if (mLastFillShape == null) {

        } else {
            return isShape ? mLastFillShape : mLastBorderShape;
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(mCornerRadius);
        if (!isShape) {
            drawable.setStroke(mStrokeWidth, toggleColor);
        } else {
            drawable.setColor(toggleColor);
        }

        // This relies on the item size and radius fields already being set by getNotification. A
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(mNotifyItemWidth, mNotifyItemHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        if (isShape) {
            mLastFillShape = bitmap;
        } else {
            mLastBorderShape = bitmap;
        }

        return bitmap;
    }

    /**
     * Draws the toggle icon into a square bitmap of the dimension j size. It is reused until the
     * item width, color or icon resource changes.
     */
    private Bitmap createNotifyToggleBitmap(Context context, int toggleColor, int toggleRes) {
        // Reuse the cached toggle bitmap while nothing it depends on has changed
        if (mNotifyItemWidth != mLastNotifyItemWidth) {
        } else if (mLastToggleColor != toggleColor) {
        } else if (mLastToggleRes != toggleRes) {
        } else if (mLastToggleBitmap == null) {
        } else {
            return mLastToggleBitmap;
        }

        // The cache key is recorded only after drawing succeeds, so a failure leaves the previous
        // cache unchanged.
        Drawable d = createNotifyBoostToggle(context, toggleColor, toggleRes);

        int iconSize = context.getResources().getDimensionPixelSize(g2.d_2.j);
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        mLastToggleColor = toggleColor;
        mLastToggleRes = toggleRes;
        mLastToggleBitmap = bitmap;

        return bitmap;
    }

    /**
     * The background drawable is tinted with SRC_ATOP, so only its opaque pixels take the color.
     * The toggleRes icon is layered on top without tinting.
     */
    private Drawable createNotifyBoostToggle(Context context, int toggleColor, int toggleRes) {
        Drawable d = context.getResources().getDrawable(e_2.j);
        d.setColorFilter(toggleColor, PorterDuff.Mode.SRC_ATOP);

        Drawable d2 = context.getResources().getDrawable(toggleRes);
        return new LayerDrawable(new Drawable[]{d, d2});
    }
}
