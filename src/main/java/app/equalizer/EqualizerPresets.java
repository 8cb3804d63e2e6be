/*
 * Builds the factory equalizer presets and writes them as rows into two SQLite tables, one with
 * five gain columns and one with ten. initPresets lazily fills two static maps from preset name to
 * gain array. It pairs each name list with its gain table by index and drops the leading resource
 * id of every row. insertPresets calls initPresets first, then inserts the user-defined preset
 * into each table, followed by every name in effectNames that has gains in that band's map, in
 * effectNames order. effect_Gather has only ten-band gains, so it reaches only the ten-band table.
 */
package app.equalizer;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.equalizer.res.EqualizerIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract and holds only static members, so it is used without creating instances.
 */
public abstract class EqualizerPresets {

    /**
     * Null until the first initPresets call, then maps each preset name to an int[5] of gains.
     */
    private static Map      presetsFiveBand;
    /**
     * Null until the first initPresets call, then maps each preset name to an int[10] of gains.
     */
    private static Map      presetsTenBand;
    /**
     * Sets the order of the rows inserted after the user-defined row, and a name here is inserted
     * only if the band's map holds gains for it. getBluesName reads index 17, so reordering this
     * array changes which name receives the Blues gains.
     */
    public static final String[] effectNames = new String[]{
            "effect_Normal", "effect_Hip_Hop", "effect_Piano", "effect_Jazz", "effect_Rock", "effect_Bass_Boost",
            "effect_Country", "effect_Dance", "effect_HeadPhone", "effect_Pop", "effect_Latin", "effect_Heavy_Metal",
            "effect_Electronic_Bass", "effect_Classical", "effect_Rap", "effect_Vocal_Boost", "effect_Deep", "effect_Blues",
            "equalizer_reverb_plate", "effect_Acoustic", "equalizer_reverb_middle_hall", "equalizer_reverb_large_hall",
            "equalizer_reverb_small_room", "equalizer_reverb_middle_room", "equalizer_reverb_large_room",
            "effect_TrebleBoost", "effect_DJ", "effect_Flow_Bass", "effect_Lounge", "effect_Enhance", "effect_Folk",
            "effect_Live", "effect_Straightness", "effect_Vocals", "effect_Electronic", "effect_Gather", "effect_Slow",
            "effect_RB", "effect_Loud", "effect_ACG"};

    /**
     * Uses double-checked building. The unsynchronized test returns at once when both maps exist,
     * and the re-check under the class lock keeps a second waiting thread from rebuilding after
     * the first has finished.
     */
    private static void initPresets() {
        if (presetsFiveBand != null && presetsTenBand != null) {
            return;
        }
        synchronized (EqualizerPresets.class) {
            if ((presetsFiveBand == null) || (presetsTenBand == null)) {
                Map fiveMap = new HashMap();
                Map tenMap = new HashMap();
                // There are 23 names and 23 rows, paired by position. putPresets stops at the
                // shorter array, so an extra name or row would be dropped without error.
                putPresets(fiveMap, getPresetNames(), getFiveBandGainsA(), 5);
                putPresets(fiveMap, getReverbNames(), getFiveBandGainsB(), 5);
                // The extra names hold 11 entries, starting with effect_Gather, while the
                // five-band extra gains hold only 10 rows.
                String[] extEffectNames = getExtraEffectNames();
                int[][] extEffectGains = getFiveBandGainsC();
                // The five-band extra gains start at the second extra name
                int i = 0;
                // The loop is bounded by the gains length, so the names array must be at least one
                // longer or extEffectNames[i + 1] throws. For example, i = 0 maps the Rap row to
                // extEffectNames[1] "effect_Rap", and i = 9 maps Country to [10]. effect_Gather at
                // [0] gets no five-band entry.
                while (true) {
                    int len = extEffectGains.length;
                    if (i >= len) {
                        break;
                    }
                    putPreset(fiveMap, extEffectNames[i + 1], extEffectGains[i], 5);
                    i++;
                }
                // The single Blues name comes from effectNames[17], so it is paired with the one
                // Blues row.
                putPresets(fiveMap, getBluesName(), getBluesGainsFive(), 5);

                putPresets(tenMap, getPresetNames(), getTenBandGainsA(), 10);
                putPresets(tenMap, getReverbNames(), getTenBandGainsB(), 10);
                // Unlike the five-band case, the ten-band extra rows line up with the names from
                // index 0, so effect_Gather gets ten-band gains here.
                putPresets(tenMap, getExtraEffectNames(), getTenBandGainsC(), 10);
                putPresets(tenMap, getBluesName(), getBluesGainsTen(), 10);

                // Both maps are filled in locals and assigned to the fields only after every put
                // has run.
                presetsFiveBand = fiveMap;
                presetsTenBand = tenMap;
            }
            else{
                return;
            }
        }
    }

    /**
     * Copies gains[0..bands-1] into columns b1..bN. Bands above 10 still write only b1 to b10, and
     * bands of 0 or less write nothing. A gains array shorter than bands throws
     * ArrayIndexOutOfBoundsException. For example, bands 5 writes b1 through b5.
     */
    private static void putBandValues(ContentValues values, int[] gains, int bands){
        if (bands >= 1) {
            values.put("b1", gains[0]);
        }
        if (bands >= 2) {
            values.put("b2", gains[1]);
        }
        if (bands >= 3) {
            values.put("b3", gains[2]);
        }
        if (bands >= 4) {
            values.put("b4", gains[3]);
        }
        if (bands >= 5) {
            values.put("b5", gains[4]);
        }
        if (bands >= 6) {
            values.put("b6", gains[5]);
        }
        if (bands >= 7) {
            values.put("b7", gains[6]);
        }
        if (bands >= 8) {
            values.put("b8", gains[7]);
        }
        if (bands >= 9) {
            values.put("b9", gains[8]);
        }
        if (bands >= 10) {
            values.put("b10", gains[9]);
        }
    }

    /**
     * Index 0 is the user-defined preset that insertPresetRows inserts first. The rest pair by
     * position with the rows of getFiveBandGainsA and getTenBandGainsA. A new array is returned on
     * each call.
     */
    public static String[] getPresetNames(){
        return new String[]{
                "zenlelor_effect_user_defined", "effect_Normal", "effect_Classical", "effect_Dance", "effect_Straightness", "effect_Folk",
                "effect_Heavy_Metal", "effect_Hip_Hop", "effect_Jazz", "effect_Pop", "effect_Rock", "effect_Acoustic",
                "effect_Bass_Boost", "effect_TrebleBoost", "effect_Vocal_Boost", "effect_HeadPhone", "effect_Deep", "effect_Electronic",
                "effect_Latin", "effect_Loud", "effect_Lounge", "effect_Piano", "effect_RB"};
    }

    /**
     * The five-band table pairs these names starting at index 1, while the ten-band table pairs
     * them starting at index 0.
     */
    public static String[] getExtraEffectNames(){
        return new String[]
                {"effect_Gather", "effect_Rap", "effect_Enhance", "effect_ACG", "effect_Slow", "effect_Flow_Bass", "effect_Electronic_Bass", "effect_DJ", "effect_Live", "effect_Vocals", "effect_Country",};
    }

    /**
     * These six names pair by position with the rows of getFiveBandGainsB and getTenBandGainsB.
     */
    public static String[] getReverbNames(){
        return new String[]{"equalizer_reverb_small_room", "equalizer_reverb_middle_room", "equalizer_reverb_large_room",
                "equalizer_reverb_middle_hall", "equalizer_reverb_large_hall", "equalizer_reverb_plate"};
    }

    /**
     * Wraps the single name in an array so it can go through putPresets.
     */
    public static String[] getBluesName(){
        return new String[]{EqualizerPresets.effectNames[17]};
    }

    /**
     * Each row holds a resource id followed by five gains. Pairing uses the row's position, not
     * the id, which is only skipped and never compared, so the row order must match
     * getPresetNames.
     */
    public static int[][] getFiveBandGainsA(){
        return new int[][]{{EqualizerIds.zenlelor_effect_user_defined, 0, 0, 0, 0, 0}, {EqualizerIds.effect_Normal, 300, 0, 0, 0, 300}, {EqualizerIds.effect_Classical, 500, 300, -200, 400, 400},
                {EqualizerIds.effect_Dance, 600, 0, 200, 400, 100}, {EqualizerIds.effect_Straightness, 0, 0, 0, 0, 0}, {EqualizerIds.effect_Folk, 300, 0, 0, 200, -100},
                {EqualizerIds.effect_Heavy_Metal, 400, 100, 900, 300, 0}, {EqualizerIds.effect_Hip_Hop, 500, 300, 0, 100, 300}, {EqualizerIds.effect_Jazz, 400, 200, -200, 200, 500},
                {EqualizerIds.effect_Pop, -100, 200, 500, 100, -200}, {EqualizerIds.effect_Rock, 500, 300, -100, 300, 500}, {EqualizerIds.effect_Acoustic, 500, 300, 200, 400, 400},
                {EqualizerIds.effect_Bass_Boost, 600, 400, 100, 0, 0}, {EqualizerIds.effect_TrebleBoost, 0, 0, 100, 400, 600}, {EqualizerIds.effect_Vocal_Boost, -300, -200, 300, 280, -100},
                {EqualizerIds.effect_HeadPhone, 600, 500, 0, 300, 50}, {EqualizerIds.effect_Deep, 500, 50, 350, 0, -480}, {EqualizerIds.effect_Electronic, 500, 30, 0, 30, 500},
                {EqualizerIds.effect_Latin, 350, 0, -100, -50, 300}, {EqualizerIds.effect_Loud, 550, 0, -120, -400, 300}, {EqualizerIds.effect_Lounge, -300, 0, 300, -100, 100},
                {EqualizerIds.effect_Piano, 300, 200, 250, 420, 410}, {EqualizerIds.effect_RB, 520, 300, -300, 250, 400}};
    }

    /**
     * These six rows follow the order of getReverbNames, with a leading id and five gains each.
     */
    public static int[][] getFiveBandGainsB(){
        return new int[][]{
                {EqualizerIds.equalizer_reverb_small_room, -1500, 1500, 0, -1500, -1500},
                {EqualizerIds.equalizer_reverb_middle_room, -900, 100, 900, -600, -600},
                {EqualizerIds.equalizer_reverb_large_room, 1500, 1500, 1500, 0, 1500},
                {EqualizerIds.equalizer_reverb_middle_hall, -400, 0, 1500, 200, -1500},
                {EqualizerIds.equalizer_reverb_large_hall, -300, 0, 1500, 1500, 1500},
                {EqualizerIds.equalizer_reverb_plate, 0, -1500, -1200, 700, -100}
        };
    }

    /**
     * These ten rows start at Rap, matching getExtraEffectNames from its second entry.
     */
    public static int[][] getFiveBandGainsC(){
        return new int[][]{
                {EqualizerIds.effect_Rap, 500, 200, 200, 100, 400}, {EqualizerIds.effect_Enhance, 900, 500, 400, 900, 900},
                {EqualizerIds.effect_ACG, 600, 0, 200, 100, 400}, {EqualizerIds.effect_Slow, 400, 0, 0, 500, 800}, {EqualizerIds.effect_Flow_Bass, 200, -800, -600, -800, -600},
                {EqualizerIds.effect_Electronic_Bass, 700, -600, -800, -700, -400}, {EqualizerIds.effect_DJ, 0, 800, 500, 400, 400}, {EqualizerIds.effect_Live, 500, 0, 0, 400, 500},
                {EqualizerIds.effect_Vocals, -300, 0, 400, 200, -200}, {EqualizerIds.effect_Country, 600, -500, 100, 200, 500}
        };
    }

    /**
     * This one row pairs with getBluesName.
     */
    public static int[][] getBluesGainsFive(){
        return new int[][]{{EqualizerIds.effect_Blues, 200, 400, 600, 300, 0}};
    }

    /**
     * Each row has 11 entries, an id plus ten gains, in the same order as getPresetNames.
     */
    public static int[][] getTenBandGainsA(){
        return new int[][]{{EqualizerIds.zenlelor_effect_user_defined, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {EqualizerIds.effect_Normal, 200, 0, 0, 0, 0, 0, 0, 0, -100, 100},
                {EqualizerIds.effect_Classical, 0, 0, 0, 0, 0, 0, -600, -600, -600, -700},{EqualizerIds.effect_Dance, 800, 600, 200, 0, 0, -400, -600, -600, 0, 0},
                {EqualizerIds.effect_Straightness, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},{EqualizerIds.effect_Folk, 0, 300, 0, 0, 100, 400, 500, 600, 0, 0},
                {EqualizerIds.effect_Heavy_Metal, -200, 500, 400, -200, -200, -100, 200, 300, 100, 400},{EqualizerIds.effect_Hip_Hop, 600, 500, 800, 200, 0, 0, 0, 0, 0, 0},
                {EqualizerIds.effect_Jazz, 300, 300, 100, 200, -100, -100, 0, 100, 200, 400},{EqualizerIds.effect_Pop, -100, 0, 0, 100, 400, 300, 100, 0, -100, 100},
                {EqualizerIds.effect_Rock, 500, 200, -300, -600, -300, 300, 600, 800, 800, 800},{EqualizerIds.effect_Acoustic, 400, 400, 200, 200, 0, 100, 200, 300, 100, 300},
                {EqualizerIds.effect_Bass_Boost, 600, 400, 600, 200, 0, 0, 0, 0, 0, 0},{EqualizerIds.effect_TrebleBoost, 900, 900, 900, 500, 0, 400, 1100, 1100, 1100, 1100},
                {EqualizerIds.effect_Vocal_Boost, 1000, 1000, 500, -500, -300, 200, 800, 1000, 1100, 1200},{EqualizerIds.effect_HeadPhone, 200, 200, 0, 0, 200, 300, 400, 500, 0, 0},
                {EqualizerIds.effect_Deep, 0, 0, 200, 600, 600, 600, 200, 0, 0, 0},{EqualizerIds.effect_Electronic, 400, 400, 300, 200, -100, -100, 0, 100, 300, 400},
                {EqualizerIds.effect_Latin, 400, 300, -400, -600, 0, 0, 300, 400, 400, 500},{EqualizerIds.effect_Loud, -400, 0, 500, 600, 700, 600, 300, 200, 100, 0},
                {EqualizerIds.effect_Lounge, 200, 0, -200, -400, -200, 200, 500, 700, 800, 900},{EqualizerIds.effect_Piano, 0, 300, 0, 0, 100, 400, 500, 300, 0, 100},
                {EqualizerIds.effect_RB, 200, 600, 400, 0, -200, -100, 200, 200, 100, 300}};
    }

    /**
     * These six rows follow the order of getReverbNames, with a leading id and ten gains each.
     */
    public static int[][] getTenBandGainsB(){
        return new int[][]{
                {EqualizerIds.equalizer_reverb_small_room, -1500, -1500, -1500, 1500, 1500, 1500, 1500, -1500, 200, 1500},
                {EqualizerIds.equalizer_reverb_middle_room, 0, 0, 0, 1500, 1500, 1500, 1500, 300, 1500, 300},
                {EqualizerIds.equalizer_reverb_large_room, -300, -300, -300, -300, 1000, 1000, -300, 1200, 1200, 1200},
                {EqualizerIds.equalizer_reverb_middle_hall, 500, 500, 500, 500, 1500, 1500, 1500, 1500, 300, -1500},
                {EqualizerIds.equalizer_reverb_large_hall, -1500, -1500, -1500, -1500, 1500, 1500, 1500, 0, -1500, -1500},
                {EqualizerIds.equalizer_reverb_plate, -1500, -1500, -1500, -1500, -1500, 1500, 1500, 1500, 1500, 1500}
        };
    }

    /**
     * These eleven rows start at Gather and line up with getExtraEffectNames from index 0.
     */
    public static int[][] getTenBandGainsC(){
        return new int[][]{ {EqualizerIds.effect_Gather, 600, 600, 0, 0, 0, 0, 0, 0, 600, 600},
                {EqualizerIds.effect_Rap, 500, 500, 400, 0, 200, 100, 300, 0, 300, 400}, {EqualizerIds.effect_Enhance, 700, 800, 900, 500, 0, 400, 1000, 900, 800, 800},
                {EqualizerIds.effect_ACG, 400, 600, 300, 0, 0, 200, 500, 100, 100, 400}, {EqualizerIds.effect_Slow, 500, 400, 200, 0, -200, 0, 300, 600, 700, 800},
                {EqualizerIds.effect_Flow_Bass, 200, 0, -400, -800, -800, -600, -600, -800, -400, -600}, {EqualizerIds.effect_Electronic_Bass, 1000, 500, -300, -500, -700, -800, -800, -700, -500, -300},
                {EqualizerIds.effect_DJ, 0, 0, 500, 800, 0, 500, 200, 400, 100, 400}, {EqualizerIds.effect_Live, 500, 500, 600, 0, -100, 0, 300, 400, 600, 500},
                {EqualizerIds.effect_Vocals, -200, -300, -300, 0, 100, 400, 300, 200, -100, -200}, {EqualizerIds.effect_Country, 500, 600, 200, -500, 100, 100, -500, 300, 800, 500}};
    }

    /**
     * This one row pairs with getBluesName for the ten-band map.
     */
    public static int[][] getBluesGainsTen(){
        return new int[][]{{EqualizerIds.effect_Blues, 0, 200, 300, 400, 600, 600, 400, 200, 100, 0}};
    }

    /**
     * Builds the maps on first use, then fills table "effect" with five band columns and
     * "effect_ten" with ten.
     */
    public static void insertPresets(SQLiteDatabase db) {
        initPresets();
        EqualizerPresets.insertPresetRows(db, "effect", 5, EqualizerPresets.presetsFiveBand);
        EqualizerPresets.insertPresetRows(db, "effect_ten", 10, EqualizerPresets.presetsTenBand);
    }

    /**
     * Each row gets its band columns, name, preset set to 1, and language_res equal to the name.
     */
    private static void insertPresetRows(SQLiteDatabase db, String table, int bands, Map presets) {
        ContentValues values = new ContentValues();
        // effectNames does not contain the user-defined name, so this step alone inserts it, and
        // it lands ahead of the effect rows. If the map lacks the name, the row is skipped.
        String preset = EqualizerPresets.getPresetNames()[0];
        int[] arr = (int[]) presets.get(preset);
        if (arr != null) {
            putBandValues(values, arr, bands);
            values.put("name", preset);
            values.put("preset", (Integer) 1);
            values.put("language_res", preset);
            db.insert(table, null, values);
        }
        String[] effectNames = EqualizerPresets.effectNames;
        int i = 0;
        int length = effectNames.length;
        // Walks effectNames in order, so insertion order follows that array rather than the map's
        // order.
        while (i < length) {
            String effectName = effectNames[i];
            int[] gains = (int[]) presets.get(effectName);
            // A name without gains in this band's map is skipped, as effect_Gather is for the
            // five-band table. clear drops the previous row's entries before the same
            // ContentValues is refilled.
            if (gains != null) {
                values.clear();
                putBandValues(values, gains, bands);
                values.put("name", effectName);
                values.put("preset", (Integer) 1);
                values.put("language_res", effectName);
                db.insert(table, null, values);
            }
            i++;
        }
    }

    // Each source row starts with the name's resource id, which is skipped
    private static void putPreset(Map presets, String name, int[] array, int length) {
        // Copies entries 1..length of the source row, so the row must hold at least length + 1
        // values. For example, {id, 300, 0, 0, 0, 300} with length 5 gives [300, 0, 0, 0, 300].
        int[] temp = new int[length];
        for (int i = 0; i < length; i++) {
            temp[i] = array[i + 1];
        }
        presets.put(name, temp);
    }

    /**
     * Pairs names[i] with array[i] and stops at the shorter array. A name already in the map is
     * replaced by the later put.
     */
    private static void putPresets(Map presets, String[] names, int[][] array, int length) {
        for (int i = 0; i < array.length && i < names.length; i++) {
            putPreset(presets, names[i], array[i], length);
        }
    }
}
