// Stand-in for CameraX's Preview.SurfaceProvider under the name the code uses: configureSurface is its
// onSurfaceRequested.
package core;

public interface SurfaceProvider {
    void configureSurface(SurfaceRequest request);
}
