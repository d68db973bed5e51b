package camera.plugin;

import androidx.lifecycle.ProcessLifecycleOwner;

// Kind 0 unregisters the camera's process lifecycle observer; any other kind registers it
// unless the camera has been disposed.
public final class LifecycleTask implements Runnable {
    public final int kind;
    public final CameraController camera;

    public LifecycleTask(CameraController camera, int kind) {
        this.kind = kind;
        this.camera = camera;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(this.camera.lifecycleObserver);
                return;
            default:
                CameraController controller = this.camera;
                // Checked when the task runs, so a dispose() that ran before this task keeps the
                // observer from being registered again.
                if (!controller.disposed) {
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(controller.lifecycleObserver);
                }
                return;
        }
    }
}
