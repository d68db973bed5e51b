// Stand-in for androidx.lifecycle's LifecycleRegistry under the name the code uses: holds its
// owner's state (c) and brings every observer to it one event at a time, up in the order the
// observers were added and down in the reverse order.
package androidx.lifecycle;

import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class s extends Lifecycle {
    public k_2 c = k_2.INITIALIZED;
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, Entry> observers = new LinkedHashMap<>();
    private boolean syncing;

    public s(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** removeObserver. */
    public void a(LifecycleObserver observer) {
        d("removeObserver");
        observers.remove(observer);
    }

    /** addObserver: the new observer gets the events up to the current state at once. */
    public void b(LifecycleObserver observer) {
        d("addObserver");
        Entry entry = new Entry(observer, c == k_2.DESTROYED ? k_2.DESTROYED : k_2.INITIALIZED);
        if (observers.putIfAbsent(observer, entry) != null) return;
        while (entry.state.compareTo(c) < 0 && observers.get(observer) == entry)
            entry.dispatch(Event.upFrom(real(entry.state)));
    }

    /** enforceMainThreadIfNeeded. */
    public void d(String method) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
            throw new IllegalStateException("Method " + method + " must be called on the main thread");
    }

    /** moveToState. */
    public void f(k_2 next) {
        if (c == next) return;
        if (c == k_2.INITIALIZED && next == k_2.DESTROYED)
            throw new IllegalStateException("no event down from INITIALIZED");
        c = next;
        sync();
        if (c == k_2.DESTROYED) observers.clear();
    }

    /** setCurrentState. */
    public void g(k_2 state) {
        d("setCurrentState");
        f(state);
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        b(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        a(observer);
    }

    @Override
    public State getCurrentState() {
        return real(c);
    }

    private static State real(k_2 state) {
        return State.values()[state.ordinal()];
    }

    // A move made by an observer while a pass runs is taken up by that pass.
    private void sync() {
        if (syncing) return;
        syncing = true;
        try {
            boolean moved = true;
            while (moved) {
                moved = false;
                List<Entry> entries = new ArrayList<>(observers.values());
                for (int i = entries.size() - 1; i >= 0; i--) {
                    Entry entry = entries.get(i);
                    while (entry.state.compareTo(c) > 0 && observers.get(entry.observer) == entry) {
                        entry.dispatch(Event.downFrom(real(entry.state)));
                        moved = true;
                    }
                }
                for (Entry entry : entries) {
                    while (entry.state.compareTo(c) < 0 && observers.get(entry.observer) == entry) {
                        entry.dispatch(Event.upFrom(real(entry.state)));
                        moved = true;
                    }
                }
            }
        } finally {
            syncing = false;
        }
    }

    private final class Entry {
        final LifecycleObserver observer;
        final LifecycleEventObserver target;
        k_2 state;

        Entry(LifecycleObserver observer, k_2 state) {
            this.observer = observer;
            this.target = Lifecycling.lifecycleEventObserver(observer);
            this.state = state;
        }

        void dispatch(Event event) {
            k_2 next = k_2.values()[event.getTargetState().ordinal()];
            if (next.compareTo(state) < 0) state = next;
            target.onStateChanged(owner, event);
            state = next;
        }
    }
}
