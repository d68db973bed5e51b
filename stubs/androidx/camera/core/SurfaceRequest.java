// Stand-in for CameraX's SurfaceRequest: a preview asks for a surface of this resolution; the listener
// gets the surface back on its executor once the camera is done with it.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class SurfaceRequest {
    public final Size resolution;
    private Surface surface;
    private Executor executor;
    private Consumer<Surface> listener;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public synchronized void provideSurface(Surface surface, Executor executor, Consumer<Surface> listener) {
        if (this.surface != null) {
            throw new IllegalStateException("Surface already provided");
        }
        this.surface = surface;
        this.executor = executor;
        this.listener = listener;
    }

    /** The camera stops drawing into the provided surface and hands it back. */
    public synchronized void release() {
        Surface surface = this.surface;
        Consumer<Surface> listener = this.listener;
        if (surface == null || listener == null) {
            return;
        }
        this.listener = null;
        executor.execute(() -> listener.accept(surface));
    }
}
