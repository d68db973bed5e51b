// Stand-in for CameraX's UseCase: a use case that a camera provider binds to a lifecycle. It knows the
// camera and the lifecycle it is bound to; the camera streams to it while that lifecycle is at least
// started.
package androidx.camera.core;

import androidx.camera.core.impl.CameraInternal;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public abstract class UseCase {
    private volatile CameraInternal camera;
    private volatile LifecycleOwner owner;

    public CameraInternal getCamera() {
        return camera;
    }

    public void attach(CameraInternal camera, LifecycleOwner owner) {
        this.camera = camera;
        this.owner = owner;
        onAttached();
    }

    public void detach() {
        onDetached();
        this.camera = null;
        this.owner = null;
    }

    protected void onAttached() {
    }

    protected void onDetached() {
    }

    public boolean isActive() {
        LifecycleOwner owner = this.owner;
        return camera != null && owner != null
                && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
