// Stand-in for CameraX's UseCase under the name the code uses: a use case knows the camera and the
// lifecycle it is bound to; the camera streams to it while that lifecycle is at least started.
package u;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import androidx.camera.core.impl.CameraInternal;

public abstract class CameraUseCase extends androidx.camera.core.UseCase {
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
