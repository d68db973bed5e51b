// Stand-in for CameraX's ProcessCameraProvider under the name the code uses: cameraX is its CameraX
// instance (the camera devices); bindings go to the process's shared provider stand-in.
package K;

import androidx.camera.lifecycle.ProcessCameraProvider;

import androidx.camera.core.CameraX;

public class CameraProvider {
    public final CameraX cameraX;
    public final ProcessCameraProvider provider;

    public CameraProvider(CameraX cameraX, ProcessCameraProvider provider) {
        this.cameraX = cameraX;
        this.provider = provider;
    }
}
