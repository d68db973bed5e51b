// Stand-in for CameraX's ProcessCameraProvider under the name the code uses: selector is its CameraX
// instance (the camera devices); bindings go to the process's shared provider stand-in.
package K;

import androidx.camera.lifecycle.ProcessCameraProvider;

import u.CameraSelector;

public class CameraProvider {
    public final CameraSelector selector;
    public final ProcessCameraProvider provider;

    public CameraProvider(CameraSelector selector, ProcessCameraProvider provider) {
        this.selector = selector;
        this.provider = provider;
    }
}
