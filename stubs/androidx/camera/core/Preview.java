// Stand-in for CameraX's Preview use case: holds the surface provider the preview frames go to.
package androidx.camera.core;

public class Preview extends UseCase {
    public SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }

    /**
     * Stand-in for CameraX's Preview.SurfaceProvider: onSurfaceRequested gets the preview's request
     * for a surface.
     */
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }
}
