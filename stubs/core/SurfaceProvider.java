// Stand-in for CameraX's Preview.SurfaceProvider under the name the code uses: configureSurface is its
// onSurfaceRequested.
package core;

import androidx.camera.core.SurfaceRequest;

public interface SurfaceProvider {
    void configureSurface(SurfaceRequest request);
}
