package decorate;

import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;

/**
 * A border pattern: one drawable stamped along a path, turned with it. The phase moves the stamps
 * along the path; reset puts them back at the path's start.
 */
public class DecorateDrawable {
    private Drawable drawable;
    private float phase;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void reset() {
        phase = 0;
    }

    public void setPhase(float phase) {
        this.phase = phase;
    }

    /**
     * Stamps the drawable, size pixels wide, every 1.5 sizes from start to end (distances on the
     * measured contour, end past its length wraps to its start).
     */
    public void draw(Canvas canvas, PathMeasure measure, float start, float end, float size) {
        if (drawable == null || size <= 0) {
            return;
        }
        float length = measure.getLength();
        float spacing = size * 1.5f;
        float[] pos = new float[2];
        float[] tan = new float[2];
        int half = Math.round(size / 2);
        // Bounds are centred on the origin so the translate below puts the drawable's centre on
        // the path point.
        drawable.setBounds(-half, -half, half, half);
        // first stamp at or after start on the grid that passes through the phase
        float d = phase + (float) Math.ceil((start - phase) / spacing) * spacing;
        for (; d <= end; d += spacing) {
            // The double modulo also wraps negative distances: -5 on a length of 100 becomes 95.
            measure.getPosTan(((d % length) + length) % length, pos, tan);
            canvas.save();
            canvas.translate(pos[0], pos[1]);
            // Turns the stamp to follow the path's tangent at that point.
            canvas.rotate((float) Math.toDegrees(Math.atan2(tan[1], tan[0])));
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
