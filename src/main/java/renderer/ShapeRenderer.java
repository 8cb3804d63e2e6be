package renderer;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SweepGradient;
import android.view.Surface;
import android.view.View;

import decorate.DecorateDrawable;
import shape.EdgeShape;

/**
 * Draws an EdgeShape: the screen's rounded outline with its notch, drop or hole, as a stroke of the
 * shape's thickness coloured by a sweep gradient of the edge colours turned by the angle, with the
 * shape's alpha and blur. Run modes 1 to 4 draw parts of the outline that move with the progress,
 * mode 5 a tail behind the sweep angle, mode 0 all of it. A DecorateDrawable, when set, is stamped
 * along those parts in place of the stroke. The mask paints black outside the screen's outline.
 */
public class ShapeRenderer {
    private EdgeShape shape;
    private View view;
    private float angle;
    private float sweepAngle;
    private float progress;
    private int rotation;
    private DecorateDrawable decorateDrawable;
    private boolean maskEnabled;
    private boolean smallWindowMode;
    private int[] colors;
    private int width;
    private int height;
    private int runMode;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path edgePath = new Path();
    private final Path holePath = new Path();
    private final Path maskPath = new Path();
    private final Path segmentPath = new Path();
    private final PathMeasure measure = new PathMeasure();
    private final Matrix matrix = new Matrix();
    /**
     * Room for two parts: no run mode adds more than two segments per draw.
     */
    private final float[] segmentStarts = new float[2];
    private final float[] segmentEnds = new float[2];
    private int segmentCount;
    private SweepGradient shader;
    private float strokeWidth;
    private float decorSize;

    public ShapeRenderer(EdgeShape shape) {
        this.shape = shape;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setColor(Color.BLACK);
        tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public EdgeShape getShape() {
        return shape;
    }

    public void setShape(EdgeShape shape) {
        this.shape = shape;
        update();
    }

    public void setView(View view) {
        // Only a different view triggers a rebuild, since its density sizes the stroke.
        if (this.view != view) {
            this.view = view;
            update();
        }
    }

    /**
     * Angle, sweep angle and progress are only read at the next draw; nothing is rebuilt.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * The display rotation (Surface.ROTATION_*): the cut-out stays at the device's physical top.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
        update();
    }

    public void setDecorateDrawable(DecorateDrawable decorateDrawable) {
        this.decorateDrawable = decorateDrawable;
        update();
    }

    public void setMaskEnable(boolean enable) {
        maskEnabled = enable;
    }

    /**
     * Small windows draw the stroke half as thick.
     */
    public void setSmallWindowMode(boolean smallWindow) {
        smallWindowMode = smallWindow;
        update();
    }

    /**
     * Rebuilds only the gradient; the paths are kept.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        updateShader();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        update();
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public void draw(Canvas canvas) {
        if (shader == null || shape == null || width <= 0 || height <= 0) {
            return;
        }
        // The gradient turns by angle round the view's centre. The matrix is reused here; update
        // has already applied its rotation to the paths.
        matrix.setRotate(angle, width / 2f, height / 2f);
        shader.setLocalMatrix(matrix);
        // Alpha is clamped to 0..1 first; 0.5 gives 128.
        int alpha = Math.round(255 * Math.max(0f, Math.min(1f, shape.getAlpha())));
        strokePaint.setAlpha(alpha);

        // Zero until update has built a path; then addSegment adds nothing.
        float length = measure.getLength();
        float head = length * progress;
        segmentPath.reset();
        segmentCount = 0;
        switch (runMode) {
            case 1:
                // grows from the start until it goes all round
                addSegment(0, head);
                break;
            case 2:
                // a quarter of the outline running round
                addSegment(head - length / 4, head);
                break;
            case 3:
                // two halves growing from opposite points
                addSegment(0, head / 2);
                addSegment(length / 2, length / 2 + head / 2);
                break;
            case 4:
                // two short parts running round opposite each other
                addSegment(head - length / 8, head);
                addSegment(head + length / 2 - length / 8, head + length / 2);
                break;
            case 5:
                // A sweep angle of 90 on a 1000-long outline puts the head at 250, with the tail
                // from about 83 to 250.
                head = length * sweepAngle / 360f;
                addSegment(head - length / 3, head);
                break;
            default:
                addSegment(0, length);
                break;
        }

        if (decorateDrawable != null) {
            if (runMode == 5) {
                decorateDrawable.setPhase(head);
            }
            // The stamps are drawn in a layer and then coloured by the gradient through SRC_IN.
            int save = canvas.saveLayerAlpha(null, alpha);
            // Each stamp pass gets the raw start and end, which may lie below 0 or beyond the
            // length.
            for (int i = 0; i < segmentCount; i++) {
                decorateDrawable.draw(canvas, measure, segmentStarts[i], segmentEnds[i], decorSize);
            }
            canvas.drawPaint(tintPaint);
            canvas.restoreToCount(save);
        } else {
            canvas.drawPath(segmentPath, strokePaint);
        }
        // The hole is always stroked whole, whatever the run mode.
        canvas.drawPath(holePath, strokePaint);
        // Drawn last so the black covers any stroke or blur spilling outside the outline or into
        // the hole.
        if (maskEnabled) {
            canvas.drawPath(maskPath, maskPaint);
        }
    }

    /**
     * Adds the part of the outline from start to end; distances outside 0..length wrap round.
     */
    private void addSegment(float start, float end) {
        float length = measure.getLength();
        // An empty or reversed range adds nothing and is not counted.
        if (end <= start || length <= 0) {
            return;
        }
        segmentStarts[segmentCount] = start;
        segmentEnds[segmentCount] = end;
        segmentCount++;
        // A range of a full length or more draws the outline exactly once.
        if (end - start >= length) {
            measure.getSegment(0, length, segmentPath, true);
            return;
        }
        // Wraps the start into 0..length: with length 1000, start -150 and end 100 give 850..1000
        // plus 0..100.
        float from = ((start % length) + length) % length;
        float to = from + (end - start);
        if (to <= length) {
            measure.getSegment(from, to, segmentPath, true);
        } else {
            // Each piece starts its own contour, so no line joins the end back to the start.
            measure.getSegment(from, length, segmentPath, true);
            measure.getSegment(0, to - length, segmentPath, true);
        }
    }

    private float dp(float value) {
        // Without a view the system density is used.
        Resources resources = view != null ? view.getResources() : Resources.getSystem();
        return value * resources.getDisplayMetrics().density;
    }

    private void update() {
        if (shape == null || width <= 0 || height <= 0) {
            return;
        }
        // Thickness 0.5 gives dp(13); at density 2 that is 26 px, or 13 px in a small window.
        strokeWidth = dp(2 + 22 * shape.getThickness()) * (smallWindowMode ? 0.5f : 1f);
        strokePaint.setStrokeWidth(strokeWidth);
        // Stamps are at least dp(10), and at least one and a half strokes wide.
        decorSize = Math.max(strokeWidth * 1.5f, dp(10));
        // BlurMaskFilter needs a positive radius, so no filter is set at 0; the radius grows with
        // the stroke.
        strokePaint.setMaskFilter(shape.getBlur() > 0
                ? new BlurMaskFilter(shape.getBlur() * strokeWidth, BlurMaskFilter.Blur.NORMAL) : null);

        // The outline is built for the device held upright, then turned to the display rotation.
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        // A 2000 x 1000 view at ROTATION_90 builds a 1000 x 2000 upright outline.
        float w = turned ? height : width;
        float h = turned ? width : height;
        edgePath.reset();
        holePath.reset();
        maskPath.reset();
        // The stroke, or the pattern, runs half its width inside the outline, so all of it shows.
        buildOutline(edgePath, holePath, w, h, (decorateDrawable != null ? decorSize : strokeWidth) / 2);
        // The mask is not inset and takes the hole into the same path; inverse even-odd fill then
        // paints outside the outline and inside the hole.
        buildOutline(maskPath, maskPath, w, h, 0);
        maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        // Each matrix maps the upright outline onto the view; at ROTATION_90 a point (x, y) goes
        // to (y, w - x), so the upright top edge lies along the left.
        if (rotation == Surface.ROTATION_90) {
            matrix.setRotate(-90);
            matrix.postTranslate(0, w);
        } else if (rotation == Surface.ROTATION_180) {
            matrix.setRotate(180);
            matrix.postTranslate(w, h);
        } else if (rotation == Surface.ROTATION_270) {
            matrix.setRotate(90);
            matrix.postTranslate(h, 0);
        } else {
            matrix.reset();
        }
        edgePath.transform(matrix);
        holePath.transform(matrix);
        maskPath.transform(matrix);
        // Set after the transform so segment distances follow the drawn outline; the hole is not
        // part of it.
        measure.setPath(edgePath, false);
        // The gradient centre depends on the size, so it is rebuilt here too.
        updateShader();
    }

    /**
     * The outline of a w x h upright screen, inset by s, clockwise from the end of the top-left
     * corner; the hole goes into hole as a circle.
     */
    private void buildOutline(Path path, Path hole, float w, float h, float s) {
        float l = s;
        float t = s;
        float r = w - s;
        float b = h - s;
        float maxRadius = Math.min(w, h) / 2 - s;
        // Radius is dp(60 × corner) less the inset, capped at half the short side: corner 0.5 puts
        // the stroke's outer edge on a dp(30) curve.
        float rt = Math.max(0, Math.min(maxRadius, dp(60 * shape.getCornerTop()) - s));
        float rb = Math.max(0, Math.min(maxRadius, dp(60 * shape.getCornerBottom()) - s));
        // Cut-out X is a fraction of the upright width; 0.5 centres it.
        float cx = w * shape.getCutoutX();
        path.moveTo(l + rt, t);
        int type = shape.getShapeIndex();
        if (type == EdgeShape.TYPE_NOTCH) {
            // Half-width dp(30..120) and depth dp(10..40) as width and height go from 0 to 1, each
            // grown by the inset.
            float half = dp(30 + 90 * shape.getCutoutWidth()) + s;
            float depth = dp(10 + 30 * shape.getCutoutHeight()) + s;
            // Turn radii are capped at half the notch depth below the edge, so the top and bottom
            // turns cannot overlap.
            float c = Math.min(dp(6), (depth - t) / 2);
            float c2 = Math.min(dp(12), (depth - t) / 2);
            float x0 = cx - half;
            float x1 = cx + half;
            path.lineTo(x0 - c, t);
            path.quadTo(x0, t, x0, t + c);
            path.lineTo(x0, depth - c2);
            path.quadTo(x0, depth, x0 + c2, depth);
            path.lineTo(x1 - c2, depth);
            path.quadTo(x1, depth, x1, depth - c2);
            path.lineTo(x1, t + c);
            path.quadTo(x1, t, x1 + c, t);
        } else if (type == EdgeShape.TYPE_DROP) {
            float half = dp(10 + 30 * shape.getCutoutWidth()) + s;
            float depth = dp(10 + 30 * shape.getCutoutHeight()) + s;
            path.lineTo(cx - half, t);
            // The drop narrows to its lowest point at (cx, depth) and widens back the same way.
            path.cubicTo(cx - half * 0.4f, t, cx - half * 0.6f, depth, cx, depth);
            path.cubicTo(cx + half * 0.6f, depth, cx + half * 0.4f, t, cx + half, t);
        }
        path.lineTo(r - rt, t);
        if (rt > 0) {
            // Each corner arc sweeps 90 degrees clockwise from the line before it; a zero radius
            // leaves a sharp corner.
            path.arcTo(r - 2 * rt, t, r, t + 2 * rt, -90, 90, false);
        }
        path.lineTo(r, b - rb);
        if (rb > 0) {
            path.arcTo(r - 2 * rb, b - 2 * rb, r, b, 0, 90, false);
        }
        path.lineTo(l + rb, b);
        if (rb > 0) {
            path.arcTo(l, b - 2 * rb, l + 2 * rb, b, 90, 90, false);
        }
        path.lineTo(l, t + rt);
        if (rt > 0) {
            path.arcTo(l, t, l + 2 * rt, t + 2 * rt, 180, 90, false);
        }
        path.close();
        if (type == EdgeShape.TYPE_HOLE) {
            // Centre dp(8..48) down and radius dp(4..16) as Y and width go from 0 to 1; a separate
            // circle, never joined to the outline.
            hole.addCircle(cx, dp(8 + 40 * shape.getCutoutY()), dp(4 + 12 * shape.getCutoutWidth()) + s,
                    Path.Direction.CW);
        }
    }

    private void updateShader() {
        // Without colours or a size there is no shader, and draw does nothing.
        if (colors == null || colors.length == 0 || width <= 0 || height <= 0) {
            shader = null;
            return;
        }
        // The first colour is repeated at the end so the gradient closes without a seam.
        int[] stops = new int[colors.length + 1];
        System.arraycopy(colors, 0, stops, 0, colors.length);
        // Colours [A, B] become [A, B, A], spread evenly round the sweep.
        stops[colors.length] = colors[0];
        shader = new SweepGradient(width / 2f, height / 2f, stops, null);
        strokePaint.setShader(shader);
        tintPaint.setShader(shader);
    }
}
