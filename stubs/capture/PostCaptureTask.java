// Stand-in for CameraX's Camera2CapturePipeline post-capture step under the name the code uses.
package capture;

public final class PostCaptureTask {
    public Camera2Control cameraControl;
}
