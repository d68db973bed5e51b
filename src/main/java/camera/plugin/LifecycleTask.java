package camera.plugin;

import androidx.lifecycle.C_2;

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
                C_2.g0.d0.a(this.camera.lifecycleObserver);
                return;
            default:
                CameraController controller = this.camera;
                // Checked when the task runs, so a dispose() that ran before this task keeps the
                // observer from being registered again.
                if (!controller.disposed) {
                    C_2.g0.d0.b(controller.lifecycleObserver);
                }
                return;
        }
    }
}
