/*
 * Wraps a raw List in a private field that nothing here reads back.
 */
package app.equalizer2;

import java.util.List;

public class EffectListHolder {
    private List items;

    public EffectListHolder(List items) {
        this.items=items;
    }
}
