package effectstore;

import android.os.Handler;

import app.camera.effects.CameraEffect;
import app.camera.effects.CameraEffectStatus;
import app.camera.effects.CameraEffectsHolder;
import app.camera.effects.CameraEffectsManager;
import app.camera.effects.ClearRequest;
import app.camera.effects.EffectPhase;
import app.camera.effects.EffectResult;
import app.camera.effects.EffectStoreRequest;
import app.camera.effects.EffectsFailure;
import app.camera.effects.FailureResult;
import app.camera.effects.SetEffectRequest;
import camera.plugin.PigeonReplyHandler;
import events.UpdateSignal;

import java.util.concurrent.locks.ReentrantLock;
import kotlin.collections.ArrayDeque;

/**
 * The camera-effect state. Set and clear requests run one at a time, in the order they came, on the
 * main-thread queue: each goes to the camera bridge when one is installed, becomes the new status
 * (phase, effect and the request's generation), and then answers its caller.
 */
public final class EffectStore {

    // Requests waiting to run, oldest first
    public ArrayDeque<Entry> pending;
    public ReentrantLock lock;
    public CameraEffectStatus status;
    public UpdateSignal updates;
    public Handler queue;
    // True while a run of the pending requests is posted or running
    public boolean active;

    public void submit(EffectStoreRequest request, PigeonReplyHandler reply) {
        boolean start;
        lock.lock();
        try {
            pending.addLast(new Entry(request, reply));
            start = !active;
            active = true;
        } finally {
            lock.unlock();
        }
        if (start) {
            queue.post(this::drain);
        }
    }

    private void drain() {
        while (true) {
            Entry entry;
            lock.lock();
            try {
                entry = pending.removeFirstOrNull();
                if (entry == null) {
                    active = false;
                    return;
                }
            } finally {
                lock.unlock();
            }
            run(entry.request, entry.reply);
        }
    }

    private void run(EffectStoreRequest request, PigeonReplyHandler reply) {
        CameraEffect effect;
        int generation;
        if (request instanceof SetEffectRequest) {
            effect = ((SetEffectRequest) request).effect;
            generation = ((SetEffectRequest) request).generation;
        } else {
            effect = CameraEffect.NONE;
            generation = ((ClearRequest) request).generation;
        }
        CameraEffectsManager bridge = CameraEffectsHolder.effectStateHolder.callback;
        EffectResult result;
        if (bridge == null) {
            result = new FailureResult(EffectsFailure.INTEGRATION_UNAVAILABLE);
        } else {
            publish(new CameraEffectStatus(EffectPhase.APPLYING, effect, generation));
            result = bridge.apply(request);
        }
        EffectPhase phase = result instanceof FailureResult ? EffectPhase.FAILED
                : effect == CameraEffect.NONE ? EffectPhase.IDLE : EffectPhase.ACTIVE;
        publish(new CameraEffectStatus(phase, effect, generation));
        reply.invoke(result);
    }

    private void publish(CameraEffectStatus next) {
        lock.lock();
        try {
            status = next;
        } finally {
            lock.unlock();
        }
        updates.send(next);
    }

    /** A request waiting to run, with the reply it answers. */
    public static final class Entry {
        final EffectStoreRequest request;
        final PigeonReplyHandler reply;

        Entry(EffectStoreRequest request, PigeonReplyHandler reply) {
            this.request = request;
            this.reply = reply;
        }
    }
}
