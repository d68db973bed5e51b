// Stand-in for CameraX's Camera2CapturePipeline.AePreCaptureTask under the name the code uses.
package capture;

public final class AePreCaptureTask {
    public Camera2Control cameraControl;
    public State state;

    public static final class State {
        public boolean triggered;
    }
}
