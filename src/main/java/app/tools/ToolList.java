/*
 * Builds the default tool list: five ToolItem entries with type ids 1 to 5, taking their resource
 * ids from EqualizerIds. Entry 1 is visible and expandable with children 2 and 1, entry 2 is
 * checkable but hidden, and entry 5 lists child 4.
 */
package app.tools;

import app.equalizer.res.EqualizerIds;

import java.util.Arrays;
import java.util.List;

public abstract class ToolList {

    public static List getDefaultItems() {
        // Each call builds new items. Arrays.asList gives a fixed-size list: set works, but add or
        // remove throws.
        return Arrays.asList(
            new ToolItem(1, EqualizerIds.firstToolTitle, EqualizerIds.firstToolIcon, EqualizerIds.firstToolDesc,
                    true, false, true, new int[]{2, 1}),
            new ToolItem(2, EqualizerIds.secondToolTitle, EqualizerIds.secondToolIcon, false, true),
            new ToolItem(3, EqualizerIds.thirdToolTitle, EqualizerIds.thirdToolIcon),
            new ToolItem(4, EqualizerIds.fourthToolTitle, EqualizerIds.fourthToolIcon, EqualizerIds.fourthToolDesc,
                    false, true, false),
            new ToolItem(5, EqualizerIds.fifthToolTitle, EqualizerIds.fifthToolIcon,
                    new int[]{4}));
    }
}
