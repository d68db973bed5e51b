package camera.plugin;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** Hand-built [LifecycleOwner] that drives a camera instance's [LifecycleRegistry]. */
public final class CameraLifecycleOwner implements LifecycleOwner {
    public final LifecycleRegistry lifecycleRegistry;

    public CameraLifecycleOwner() {
        lifecycleRegistry = new LifecycleRegistry(this);
        // The owner starts in CREATED; dispose() later moves it to DESTROYED.
        lifecycleRegistry.enforceMainThreadIfNeeded("setCurrentState");
        lifecycleRegistry.moveToState(Lifecycle.State.CREATED);
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }
}
