// Stand-in for media3's ListenerSet under the name the code uses: a = add, d = queueEvent, c = flushEvents, g = sendEvent; events reach the listeners on the looper the set was made for.
package androidx.media3.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet {
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> queued = new ArrayDeque<>();
    private final Handler handler;

    public ListenerSet(Looper looper) {
        this.handler = new Handler(looper);
    }

    /** add. */
    public void a(Object listener) {
        listeners.addIfAbsent(listener);
    }

    public void remove(Object listener) {
        listeners.remove(listener);
    }

    /** queueEvent: the event is given to every listener present when it is flushed. */
    public void d(int eventFlag, r_2 event) {
        synchronized (queued) {
            queued.add(() -> {
                for (Object listener : listeners) {
                    // A listener removed by an earlier listener of the same event is skipped.
                    if (listeners.contains(listener)) {
                        event.a(listener);
                    }
                }
            });
        }
    }

    /** flushEvents: posts the queued events in order to the set's looper. */
    public void c() {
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

    /** sendEvent. */
    public void g(int eventFlag, r_2 event) {
        d(eventFlag, event);
        c();
    }

    public void release() {
        listeners.clear();
        synchronized (queued) {
            queued.clear();
        }
    }
}
