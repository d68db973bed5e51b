// Stand-in for CameraX's Camera2CapturePipeline post-capture step under the name the code uses.
package capture;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;

public final class PostCaptureTask {
    public Camera2CameraControlImpl cameraControl;
}
