/*
 * Loads the saved effects for the current equalizer type on a worker thread, picks which one to
 * select, and hands both to the BackgroundExecutor. There, onEffectsLoaded replaces the list,
 * copies the choice into a long-lived current effect, saves its bands, and posts the list and the
 * effect state on the event bus. It then reports a panel state of 1 to EqualizerDataHelper.
 */
package audio;

import android.util.Log;

import com.prisario.equalizer.entity.Effect;
import com.lb.library.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import executor.ThreadExecutors;
import app.equalizer2.EffectListHolder;
import app.equalizer2.EffectState;
import panel.PanelStateRequest;
import repository.EffectRepository;
import storage.EffectStorage;
import app.util.AppLogger;
import app.util.BackgroundExecutor;

public class EffectHelper {
    private final List effects;
    /**
     * The same object for the helper's whole life: loads overwrite its contents through copyFrom,
     * so callers holding getCurrentEffect see later loads.
     */
    private final Effect currentEffect;

    public EffectHelper() {
        this.effects = new ArrayList();
        this.currentEffect = new Effect();
        this.currentEffect.setName("");
    }

    public void onEffectsLoaded(List effects, Effect effect) {
        if (AppLogger.debug) {
            Log.e("BEffectHelper", "queryAll:" + CollectionUtils.describe(effects));
        }
        // The list is replaced as a whole, not merged.
        this.effects.clear();
        this.effects.addAll(effects);
        this.currentEffect.copyFrom(effect);
        EffectStorage.saveBands(effect.getBands());
        notifyEffects(this.effects);
        // The event is posted before the notification refresh in applyEffect.
        applyEffect(this.currentEffect, true, true, false, 0);
        sendPanelState(PanelStateRequest.create().withState(1));
    }

    public Effect getCurrentEffect() {
        return this.currentEffect;
    }

    private void applyEffect(Effect effect, boolean enabled, boolean muted, boolean active, int index) {
        EventBus.getDefault().post(EffectState.create(effect, enabled, muted, active, index));
        EqualizerDataHelper.getInstance().updateNotification();
    }

    private void notifyEffects(List effects) {
        EventBus.getDefault().post(new EffectListHolder(effects));
    }

    private void sendPanelState(PanelStateRequest request) {
        EqualizerDataHelper.getInstance().onEffectLoaded(request);
    }

    public void loadEffects() {
        ThreadExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final int type = EqualizerPrefs.getEqualizerType();
                final List<Effect> list = EffectRepository.getInstance().queryEffects(type);
                // With no effects for this type the process exits.
                if (list.isEmpty()) {
                    System.exit(0);
                    return;
                }
                Effect effect = null;
                // Only type 0 honours a pending spinner index. An index in range is used once: it
                // is reset to -1 and saved as the last effect id.
                if (type == 0) {
                    int reopenEffect = EqualizerPrefs.getEffectSpinner();
                    if (reopenEffect >= 0 && reopenEffect < list.size()) {
                        effect = list.get(reopenEffect);
                        EqualizerPrefs.setEffectSpinner(-1);
                        EqualizerPrefs.setLastEffectId(type, effect.getId());
                    }
                }
                if (effect == null) {
                    // Otherwise the saved last id is matched by id, not by position; its default
                    // is 2.
                    int id = EqualizerPrefs.getLastEffectId(type);
                    for (Effect candidate : list) {
                        if (candidate.getId() == id) {
                            effect = candidate;
                            break;
                        }
                    }
                }
                if (effect == null) {
                    // Falls back to the entry at index 1 and stores its id. Example: ids [1,2,3]
                    // with saved id 7 gives no match, so id 2 is chosen and saved.
                    effect = list.get(1);
                    EqualizerPrefs.setLastEffectId(type, effect.getId());
                }
                final Effect selectEffect = effect;
                // onEffectsLoaded and the events it posts run on the background executor rather
                // than the worker thread.
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onEffectsLoaded(list, selectEffect);
                    }
                });
            }
        });
    }
}
