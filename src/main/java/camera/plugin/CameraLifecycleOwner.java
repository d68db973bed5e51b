package camera.plugin;

import androidx.lifecycle.k_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.s;

/** Hand-built [LifecycleOwner] that drives a camera instance's [LifecycleRegistry]. */
public final class CameraLifecycleOwner implements q_2 {
    public final s lifecycleRegistry;

    public CameraLifecycleOwner() {
        lifecycleRegistry = new s(this);
        // The owner starts in CREATED; dispose() later moves it to DESTROYED.
        lifecycleRegistry.d("setCurrentState");
        lifecycleRegistry.f(k_2.CREATED);
    }

    @Override
    public final s e() {
        return lifecycleRegistry;
    }
}
