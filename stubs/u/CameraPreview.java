// Stand-in for CameraX's Preview under the name the code uses. Once bound to a camera it asks the
// provider for a surface of the camera's output size.
package u;

import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CameraInternal;

public final class CameraPreview extends UseCase {
    public final int targetRotation;
    private Preview.SurfaceProvider surfaceProvider;
    private SurfaceRequest request;

    public CameraPreview(int targetRotation) {
        this.targetRotation = targetRotation;
    }

    public void setSurfaceProvider(Preview.SurfaceProvider provider) {
        this.surfaceProvider = provider;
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
        Preview.SurfaceProvider provider = this.surfaceProvider;
        if (camera == null || provider == null) {
            return;
        }
        onDetached();
        SurfaceRequest request = new SurfaceRequest(camera.outputSize);
        this.request = request;
        provider.onSurfaceRequested(request);
    }
}
