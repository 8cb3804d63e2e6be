/*
 * Builds the dialog from arguments copied out of the entity, then maps the colour into an HSV
 * array that all three sliders edit. Each slider change rebuilds the preview from the array. On
 * save, a new entity built from the arguments, the name field and the array either goes on the end
 * of the list or replaces entries with the same id. The list is then written to the repository and
 * to ColorThemes.
 */
package app.ui.volume;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.entity.EdgeEntity;

import java.util.List;

import app.equalizer.res.R;
import app.fragment.ThemedFragment;
import app.theme.ThemeManager;
import data.EdgeRepository;
import lighting.ColorThemes;

/**
 * Adds (mode 0) or edits (mode 1) a custom edge colour: hue, saturation and brightness sliders
 * with a preview, and the name. Saving writes the list and reloads the screen's tiles.
 */
public class EdgeEditDialog extends ThemedFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Hue 0..360 and saturation and value 0..1; this is the colour that both the preview and save
     * use.
     */
    private final float[] hsv = new float[3];
    private View preview;
    private EditText nameView;
    private SeekBar hueBar;
    private SeekBar saturationBar;
    private SeekBar valueBar;

    /**
     * The entity's fields are copied into the arguments, so the dialog can be rebuilt from them
     * without keeping the entity.
     */
    public static EdgeEditDialog newInstance(EdgeEntity entity, int mode) {
        EdgeEditDialog dialog = new EdgeEditDialog();
        Bundle args = new Bundle();
        args.putInt("id", entity.getId());
        args.putString("name", entity.getName());
        args.putInt("color", entity.getColor());
        args.putInt("sort", entity.getSort());
        args.putInt("mode", mode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edge_edit, container, false);
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.edge_edit_title)).setText(args.getInt("mode") == 0 ? R.string.edge_add_color : R.string.edge_edit_color);
        preview = view.findViewById(R.id.edge_edit_preview);
        nameView = view.findViewById(R.id.edge_edit_name);
        nameView.setText(args.getString("name"));
        // Until a slider moves, the array keeps the exact values taken from the stored colour.
        Color.colorToHSV(args.getInt("color"), hsv);
        hueBar = initBar(view, R.id.edge_edit_hue, 360, hsv[0]);
        // Saturation and value are shown in hundredths, so 0.456 sets progress 46. Moving any
        // slider later stores 0.46.
        saturationBar = initBar(view, R.id.edge_edit_saturation, 100, hsv[1] * 100);
        valueBar = initBar(view, R.id.edge_edit_value, 100, hsv[2] * 100);
        preview.setBackgroundColor(Color.HSVToColor(hsv));
        view.findViewById(R.id.edge_edit_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.edge_edit_ok).setOnClickListener(v -> save());
        ThemeManager.getInstance().applyTheme(view);
        return view;
    }

    private SeekBar initBar(View root, int id, int max, float value) {
        SeekBar bar = root.findViewById(id);
        bar.setMax(max);
        bar.setProgress(Math.round(value));
        // The listener is attached only after setProgress, so building the bars never calls
        // onProgressChanged while a later bar field is still null.
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads every bar, not just the one that moved, so the array always matches all three
        // sliders.
        hsv[0] = hueBar.getProgress();
        hsv[1] = saturationBar.getProgress() / 100f;
        hsv[2] = valueBar.getProgress() / 100f;
        preview.setBackgroundColor(Color.HSVToColor(hsv));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A new colour goes to the end of the list; an edited one replaces the entry with its id.
     */
    private void save() {
        Bundle args = requireArguments();
        EdgeEntity entity = new EdgeEntity();
        entity.setId(args.getInt("id"));
        String name = nameView.getText().toString().trim();
        // A blank or whitespace-only name keeps the name the dialog was opened with.
        entity.setName(TextUtils.isEmpty(name) ? args.getString("name") : name);
        entity.setColor(Color.HSVToColor(hsv));
        entity.setSort(args.getInt("sort"));
        List<EdgeEntity> list = EdgeRepository.getInstance().getEdges();
        if (args.getInt("mode") == 0) {
            // One past the last entry's sort: an empty list gives 1, and a list ending at sort 5
            // gives 6.
            entity.setSort(list.isEmpty() ? 1 : list.get(list.size() - 1).getSort() + 1);
            list.add(entity);
        } else {
            // The loop does not stop at the first match, so every entry with this id is replaced.
            // An edited entity keeps its original sort.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == entity.getId()) {
                    list.set(i, entity);
                }
            }
        }
        // The repository and ColorThemes get the same list object, and then the activity reloads
        // its tiles.
        EdgeRepository.getInstance().updateEdges(list);
        ColorThemes.getInstance().setEdges(list);
        if (activity instanceof ActivityDordaVo) {
            ((ActivityDordaVo) activity).loadEdges();
        }
        dismiss();
    }
}
