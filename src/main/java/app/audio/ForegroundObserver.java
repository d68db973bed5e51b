package app.audio;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Observer of the process lifecycle. Kind 1 reports to a {@link KeepAwakePlugin} whether the app
 * is in the foreground: focused on ON_START, unfocused on ON_STOP.
 */
public final class ForegroundObserver implements LifecycleEventObserver {
    public final int kind;
    public final Object target;

    public ForegroundObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        KeepAwakePlugin plugin = (KeepAwakePlugin) target;
        if (event == Lifecycle.Event.ON_START) {
            plugin.sendFocusEvent(true);
        } else if (event == Lifecycle.Event.ON_STOP) {
            plugin.sendFocusEvent(false);
        }
    }
}
