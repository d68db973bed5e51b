// Stand-in for androidx.lifecycle's LifecycleRegistry: holds its
// owner's state and brings every observer to it one event at a time, up in the order the
// observers were added and down in the reverse order.
package androidx.lifecycle;

import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private State state = State.INITIALIZED;
    /**
     * The owner is held strongly here, while the library keeps it in a weak reference and throws
     * if it was collected before a state change.
     */
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, Entry> observers = new LinkedHashMap<>();
    private boolean syncing;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** The new observer gets the events up to the current state at once. */
    @Override
    public void addObserver(LifecycleObserver observer) {
        enforceMainThreadIfNeeded("addObserver");
        Entry entry = new Entry(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        if (observers.putIfAbsent(observer, entry) != null) return;
        while (entry.state.compareTo(state) < 0 && observers.get(observer) == entry)
            entry.dispatch(Event.upFrom(entry.state));
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        enforceMainThreadIfNeeded("removeObserver");
        observers.remove(observer);
    }

    public void enforceMainThreadIfNeeded(String method) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
            throw new IllegalStateException("Method " + method + " must be called on the main thread");
    }

    public void moveToState(State next) {
        if (state == next) return;
        if (state == State.INITIALIZED && next == State.DESTROYED)
            throw new IllegalStateException("no event down from INITIALIZED");
        state = next;
        sync();
        if (state == State.DESTROYED) observers.clear();
    }

    public void setCurrentState(State state) {
        enforceMainThreadIfNeeded("setCurrentState");
        moveToState(state);
    }

    @Override
    public State getCurrentState() {
        return state;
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
                    while (entry.state.compareTo(state) > 0 && observers.get(entry.observer) == entry) {
                        entry.dispatch(Event.downFrom(entry.state));
                        moved = true;
                    }
                }
                for (Entry entry : entries) {
                    while (entry.state.compareTo(state) < 0 && observers.get(entry.observer) == entry) {
                        entry.dispatch(Event.upFrom(entry.state));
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
        State state;

        Entry(LifecycleObserver observer, State state) {
            this.observer = observer;
            this.target = Lifecycling.lifecycleEventObserver(observer);
            this.state = state;
        }

        void dispatch(Event event) {
            State next = event.getTargetState();
            if (next.compareTo(state) < 0) state = next;
            target.onStateChanged(owner, event);
            state = next;
        }
    }
}
