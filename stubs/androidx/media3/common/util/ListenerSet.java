// Stand-in for media3's ListenerSet: events reach the listeners on the looper the set was made for.
package androidx.media3.common.util;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.FlagSet;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet {
    // Stand-in for media3's ListenerSet.Event.
    public interface Event {
        void invoke(Object listener);
    }

    // Stand-in for media3's ListenerSet.IterationFinishedEvent.
    public interface IterationFinishedEvent {
        void invoke(Object listener, FlagSet flags);
    }

    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> queued = new ArrayDeque<>();
    private final Handler handler;

    public ListenerSet(Looper looper) {
        this.handler = new Handler(looper);
    }

    public void add(Object listener) {
        listeners.addIfAbsent(listener);
    }

    public void remove(Object listener) {
        listeners.remove(listener);
    }

    /** The event is given to every listener present when it is flushed. */
    public void queueEvent(int eventFlag, Event event) {
        synchronized (queued) {
            queued.add(() -> {
                for (Object listener : listeners) {
                    // A listener removed by an earlier listener of the same event is skipped.
                    if (listeners.contains(listener)) {
                        event.invoke(listener);
                    }
                }
            });
        }
    }

    /** Posts the queued events in order to the set's looper. */
    public void flushEvents() {
        synchronized (queued) {
            while (!queued.isEmpty()) {
                Runnable next = queued.poll();
                if (handler.getLooper() == Looper.myLooper()) {
                    next.run();
                } else {
                    handler.post(next);
                }
            }
        }
    }

    public void sendEvent(int eventFlag, Event event) {
        queueEvent(eventFlag, event);
        flushEvents();
    }

    public void release() {
        listeners.clear();
        synchronized (queued) {
            queued.clear();
        }
    }
}
