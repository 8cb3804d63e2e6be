/*
 * Snapshot of one equalizer effect with enabled, muted and active flags and an index, filled in by
 * create; this class reads none of them back.
 */
package app.equalizer2;

import com.prisario.equalizer.entity.Effect;

public class EffectState {
    private Effect effect;

    private boolean enabled, muted, active;
    private int index;

    public static EffectState create( Effect effect, boolean enabled, boolean muted, boolean active, int index) {
        EffectState state= new EffectState();
        state.effect=effect;
        state.enabled=enabled;
        state.muted=muted;
        state.active=active;
        state.index=index;

        return state;
    }
}
