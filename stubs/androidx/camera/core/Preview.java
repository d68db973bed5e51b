// Stand-in for CameraX's Preview use case: holds the surface provider the preview frames go to. Once
// bound to a camera it asks the provider for a surface of the camera's output size.
package androidx.camera.core;

import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableOptionsBundle;

public class Preview extends UseCase {
    public final int targetRotation;
    public SurfaceProvider surfaceProvider;
    private SurfaceRequest request;

    public Preview(int targetRotation) {
        this.targetRotation = targetRotation;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        sendSurfaceRequest();
    }

    @Override
    protected void onAttached() {
        sendSurfaceRequest();
    }

    @Override
    protected void onDetached() {
        SurfaceRequest request = this.request;
        this.request = null;
        if (request != null) {
            request.release();
        }
    }

    private void sendSurfaceRequest() {
        CameraInternal camera = getCamera();
        SurfaceProvider provider = this.surfaceProvider;
        if (camera == null || provider == null) {
            return;
        }
        onDetached();
        SurfaceRequest request = new SurfaceRequest(camera.outputSize);
        this.request = request;
        provider.onSurfaceRequested(request);
    }

    /** Stand-in for CameraX's Preview.Builder: mutableConfig is its options bundle. */
    public static final class Builder {
        public final MutableOptionsBundle mutableConfig = new MutableOptionsBundle();

        public Preview build() {
            return new Preview((Integer) mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION, 0));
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
