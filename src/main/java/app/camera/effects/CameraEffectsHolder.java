/*
 * Process-wide singletons created once, when the class is first loaded: a shared
 * EffectStateHolder, a ThermalStatusTracker and an EffectStore wired up field by field in the
 * static block.
 */
package app.camera.effects;

import android.os.Handler;
import android.os.Looper;

import effectstore.EffectStore;
import events.UpdateSignal;

import java.util.concurrent.locks.ReentrantLock;
import kotlin.collections.ArrayDeque;

/**
 * Global camera-effect state: the shared state holder and the effect store,
 * which starts in the idle phase.
 */
public abstract class CameraEffectsHolder {

    public static final EffectStateHolder effectStateHolder = new EffectStateHolder();

    public static final EffectStore store;

    public static final ThermalStatusTracker thermal = new ThermalStatusTracker();

    static {
        new UpdateSignal();
        Handler queue = new Handler(Looper.getMainLooper());
        // The 3 only presizes the deque. It does not cap how many pending entries it can hold.
        ArrayDeque entries = new ArrayDeque(3);
        EffectStore effectStore = new EffectStore();
        effectStore.pending = entries;
        effectStore.lock = new ReentrantLock();
        // This constructor drops the code 0, so the store starts at IDLE, generation 0, with
        // CameraEffect.NONE.
        effectStore.status = new CameraEffectStatus(EffectPhase.IDLE, 0, 0);
        effectStore.updates = new UpdateSignal();
        effectStore.queue = queue;
        store = effectStore;
    }
}
