/*
 * Stores the user's edge colours as a JSON string under one AppSettings key. getEdges reads that
 * string and updateEdges overwrites it. Both methods are synchronized on the shared instance, so a
 * read and a write through it never interleave. The default list is built fresh on each read and
 * is stored only once updateEdges saves a list.
 */
package data;

import com.zenlelor.library.entity.EdgeEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.equalizer.util.AppSettings;
import app.equalizer.util.EdgeNameUtils;

/**
 * The custom edge colours, kept as one JSON array in AppSettings and returned in sort order. With
 * nothing saved yet the list holds the default colours.
 */
public class EdgeRepository {
    private static final String KEY_EDGES = "key_edge_colors";
    /**
     * The colours are ARGB values. The defaults get ids and sort values equal to their 1-based
     * position in this array.
     */
    private static final int[] DEFAULT_COLORS = {0xFF00E5FF, 0xFFFF2E93, 0xFFFFD600, 0xFF7C4DFF};
    private static EdgeRepository instance;

    public static synchronized EdgeRepository getInstance() {
        if (instance == null) {
            instance = new EdgeRepository();
        }
        return instance;
    }

    public synchronized List<EdgeEntity> getEdges() {
        List<EdgeEntity> list = new ArrayList<>();
        String json = AppSettings.getInstance().getString(KEY_EDGES, null);
        // No stored key means the defaults are rebuilt on each call and are not written back.
        if (json == null) {
            for (int color : DEFAULT_COLORS) {
                EdgeEntity entity = new EdgeEntity();
                // list.size() + 1 gives 1, 2, 3 and 4 for the four colours. The name is derived
                // from the entries already added.
                entity.setId(list.size() + 1);
                entity.setSort(list.size() + 1);
                entity.setColor(color);
                entity.setName(EdgeNameUtils.nextEdgeName(list));
                list.add(entity);
            }
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                EdgeEntity entity = new EdgeEntity();
                entity.setId(object.getInt("id"));
                entity.setName(object.getString("name"));
                entity.setColor(object.getInt("color"));
                entity.setSort(object.getInt("sort"));
                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sorts ascending by sort. The default branch returned earlier because it is already built
        // in order.
        Collections.sort(list, (a, b) -> Integer.compare(a.getSort(), b.getSort()));
        return list;
    }

    /**
     * Saves the whole list in place of the stored one; entries without an id get the next free one.
     */
    public synchronized void updateEdges(List<EdgeEntity> edges) {
        // The highest id in the incoming list keeps new ids unique within it. For example, ids 3
        // and 7 plus two entries without an id give those entries 8 and 9.
        int maxId = 0;
        for (EdgeEntity entity : edges) {
            maxId = Math.max(maxId, entity.getId());
        }
        JSONArray array = new JSONArray();
        try {
            for (EdgeEntity entity : edges) {
                if (entity.getId() <= 0) {
                    // The id is set on the caller's own object, so the caller sees it after
                    // saving.
                    entity.setId(++maxId);
                }
                array.put(new JSONObject().put("id", entity.getId()).put("name", entity.getName())
                        .put("color", entity.getColor()).put("sort", entity.getSort()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces the stored string as a whole, so entries left out of the list are gone from
        // storage.
        AppSettings.getInstance().putString(KEY_EDGES, array.toString());
    }
}
