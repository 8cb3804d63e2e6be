/*
 * A swatch that fills a centred rounded square, 80% of its smaller side, with a vertical gradient
 * of an EdgeColor's colours, and draws a white check icon while selected. onSizeChanged sets the
 * square and icon bounds and drops the gradient; onDraw then rebuilds it lazily from the current
 * bounds and colour. The view handles its own clicks and passes them, with its EdgeColor, to the
 * registered listener.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import lighting.ColorThemes;

import compat.DrawableUtils;

import model.EdgeColor;

import app.equalizer.res.R;

import app.theme.ThemeManager;

import app.util.DensityUtils;

public class EdgeColorView extends View implements View.OnClickListener {
    private EdgeColor edgeColor;

    private OnEdgeColorViewClickListener clickListener;

    private int cornerRadius;

    private RectF bounds = new RectF();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EdgeColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * If a gradient already exists it is rebuilt at once with the new colours; otherwise the next
     * onDraw builds it, so color must not be null while a gradient exists.
     */
    public void setEdgeColor(EdgeColor color) {
        edgeColor = color;
        if (gradient != null) {
            gradient = new LinearGradient(0, bounds.top, 0,
                    bounds.bottom, edgeColor.getColors(),
                    ColorThemes.getPositions(color.getColors().length),
                    Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        invalidate();
    }

    public EdgeColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 5)); // 设置边框宽度

        this.cornerRadius = DensityUtils.dpToPx(context, 4); // 设置圆角半径

        setOnClickListener(this);

        // Wrapping and mutating makes the tints set here and in setEnabled apply to this copy
        // only, not to other drawables loaded from the same resource.
        Drawable drawable = DrawableUtils.getDrawable(context, R.drawable.check_icon_2);
        if (drawable != null) {
            selectedIcon = DrawableCompat.wrap(drawable).mutate();
        }
        if (selectedIcon != null) {
            DrawableCompat.setTint(selectedIcon, Color.WHITE);
        }
    }

    /**
     * Returns 0 while no colour is set.
     */
    public int getColorId() {
        if (edgeColor == null) {
            return 0;
        } else {
            return edgeColor.getId();
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onColorClick(view, edgeColor);
        }
    }

    /**
     * Cached shader for the current bounds and colours; null means it has to be rebuilt.
     */
    LinearGradient gradient;

    private Drawable selectedIcon;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built on first draw, after onSizeChanged has set bounds; onSizeChanged drops it, so a
        // new size rebuilds it here.
        if (gradient == null && edgeColor != null) {
            gradient = new LinearGradient(0, bounds.top, 0,
                    bounds.bottom, edgeColor.getColors(),
                    ColorThemes.getPositions(edgeColor.getColors().length),
                    Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        if (gradient != null) {
            // Nothing is filled until a colour has been set and the gradient built.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
        if (isSelected() && selectedIcon != null) {
            selectedIcon.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // For w 100 and h 80 the side is 64, the centre (50, 40) and the square (18, 8, 82, 72).
        // The icon size is (int)(80 / 2.7) = 29, which gives icon bounds (35, 25, 64, 54).
        float edgeLength = Math.min(w, h) * 0.8f;
        float cX = w / 2f;
        float cY = h / 2f;
        bounds.left = cX - edgeLength / 2;
        bounds.top = cY - edgeLength / 2;
        bounds.right = cX + edgeLength / 2;
        bounds.bottom = cY + edgeLength / 2;
        gradient = null;

        if (selectedIcon != null) {
            int size = (int) (Math.min(w, h) / 2.7);
            selectedIcon.setBounds((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (selectedIcon != null) {
            DrawableCompat.setTint(selectedIcon, enabled ? Color.WHITE :
                    ThemeManager.getInstance().getCurrentTheme().getDisabledColor());
        }
    }

    public void setOnEdgeColorViewClickListener(OnEdgeColorViewClickListener listener) {
        clickListener = listener;
    }

    public interface OnEdgeColorViewClickListener {
        void onColorClick(View view, EdgeColor edgeColor);
    }
}
