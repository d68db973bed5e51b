// Stand-in for CameraX's Camera2CapturePipeline.AePreCaptureTask under the name the code uses.
package capture;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;

public final class AePreCaptureTask {
    public Camera2CameraControlImpl cameraControl;
    public State state;

    public static final class State {
        public boolean triggered;
    }
}
