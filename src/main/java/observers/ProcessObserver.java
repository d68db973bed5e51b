package observers;

import android.view.OrientationEventListener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.adapter.OrientationTracker;

import camera.plugin.CameraController;
import camera.plugin.CameraEventEmitter;
import camera.plugin.LifecycleEventMap;

/**
 * The app's own merged process-lifecycle observer: kind selects the job, target is its one argument.
 */
public final class ProcessObserver implements LifecycleEventObserver {
    public final int kind;
    public final Object target;

    public ProcessObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 2: while the app is in the foreground, an open camera follows the device orientation and
     * reports each change as a deviceOrientationChanged event; in the background it stops following.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (kind) {
            case 2 -> {
                CameraController camera = (CameraController) target;
                OrientationTracker tracker = camera.orientation;
                OrientationEventListener listener = tracker.listener;
                switch (LifecycleEventMap.EVENT_CASES[event.ordinal()]) {
                    case 1 -> {
                        listener.disable();
                        tracker.callback = null;
                    }
                    case 2 -> {
                        if (!camera.disposed) {
                            tracker.callback = new CameraEventEmitter(camera, 1);
                            listener.enable();
                        }
                    }
                    default -> {
                    }
                }
            }
            default -> throw new IllegalStateException("ProcessObserver kind " + kind);
        }
    }
}
