/*
 * Builds one slider row for each geometry parameter of an EdgeShape and writes slider moves
 * straight back into that shape. Each row maps a 0..100 SeekBar to a 0..1 float through its param
 * code: get seeds the position, and set stores a user move and then notifies the listener.
 * attachTo picks which params get rows from the shape's type, so it has to run again if the type
 * changes. The listener can be set before or after attaching, because set reads the field on every
 * move.
 */
package presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.equalizer.res.R;
import app.theme.ThemeManager;
import shape.EdgeShape;

/**
 * The tuning sliders of one shape's geometry: the corners for every shape, plus the cut-out's
 * width, depth and place for a notch or drop, or the hole's size and place. Each move changes the
 * shape and tells the listener.
 */
public class ShapePresenter {
    /**
     * Param codes shared by get and set; any code not listed falls through to the cut-out Y in
     * both switches.
     */
    private static final int CORNER_TOP = 0;
    private static final int CORNER_BOTTOM = 1;
    private static final int WIDTH = 2;
    private static final int HEIGHT = 3;
    private static final int X = 4;
    private static final int Y = 5;

    public interface Listener {
        void onShapeChanged(EdgeShape shape);
    }

    private final Activity activity;
    /**
     * The reference is kept, not copied, so slider moves change the caller's shape object
     * directly.
     */
    private final EdgeShape shape;
    private Listener listener;

    private ShapePresenter(Activity activity, EdgeShape shape) {
        this.activity = activity;
        this.shape = shape;
    }

    public static ShapePresenter create(Activity activity, EdgeShape shape) {
        return new ShapePresenter(activity, shape);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the container's rows with this shape's sliders.
     */
    public void attachTo(ViewGroup container) {
        // Clearing first lets attachTo be called again, for instance after a type change, without
        // doubling the rows.
        container.removeAllViews();
        addRow(container, CORNER_TOP, R.string.shape_corner_top);
        addRow(container, CORNER_BOTTOM, R.string.shape_corner_bottom);
        // Any type other than notch, drop or hole gets only the two corner rows.
        int type = shape.getShapeIndex();
        if (type == EdgeShape.TYPE_NOTCH || type == EdgeShape.TYPE_DROP) {
            addRow(container, WIDTH, R.string.shape_cutout_width);
            addRow(container, HEIGHT, R.string.shape_cutout_height);
            addRow(container, X, R.string.shape_cutout_x);
        } else if (type == EdgeShape.TYPE_HOLE) {
            // For a hole the width param is shown as its size, and a Y row takes the place of the
            // depth row.
            addRow(container, WIDTH, R.string.shape_hole_size);
            addRow(container, X, R.string.shape_cutout_x);
            addRow(container, Y, R.string.shape_cutout_y);
        }
        // Theming runs once, after every row has been added, so all the new rows are included.
        ThemeManager.getInstance().applyTheme(container);
    }

    private void addRow(ViewGroup container, int param, int title) {
        // Inflated with attachToRoot false, so the row takes the container's layout params but is
        // only added at the end of addRow.
        View row = activity.getLayoutInflater().inflate(R.layout.shape_presenter_item, container, false);
        ((TextView) row.findViewById(R.id.shape_param_title)).setText(title);
        SeekBar seekBar = row.findViewById(R.id.shape_param_seek);
        seekBar.setMax(100);
        // A stored 0.37 shows as 37; a value above 1 would pass the max of 100, and the SeekBar
        // clamps it.
        seekBar.setProgress(Math.round(get(param) * 100));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write back, so programmatic progress changes never fire
                // onShapeChanged; a drag to 37 stores 37 / 100f = 0.37.
                if (fromUser) {
                    set(param, progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        container.addView(row);
    }

    private float get(int param) {
        switch (param) {
            case CORNER_TOP:
                return shape.getCornerTop();
            case CORNER_BOTTOM:
                return shape.getCornerBottom();
            case WIDTH:
                return shape.getCutoutWidth();
            case HEIGHT:
                return shape.getCutoutHeight();
            case X:
                return shape.getCutoutX();
            default:
                return shape.getCutoutY();
        }
    }

    private void set(int param, float value) {
        switch (param) {
            case CORNER_TOP:
                shape.setCornerTop(value);
                break;
            case CORNER_BOTTOM:
                shape.setCornerBottom(value);
                break;
            case WIDTH:
                shape.setCutoutWidth(value);
                break;
            case HEIGHT:
                shape.setCutoutHeight(value);
                break;
            case X:
                shape.setCutoutX(value);
                break;
            default:
                shape.setCutoutY(value);
                break;
        }
        // The listener is optional; the shape is changed even when none is set.
        if (listener != null) {
            listener.onShapeChanged(shape);
        }
    }
}
