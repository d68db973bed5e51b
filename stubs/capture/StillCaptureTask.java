// Stand-in for CameraX's Camera2CapturePipeline still-capture step under the name the code uses.
package capture;

public interface StillCaptureTask {
    void submit(CompleterCallback callback);
}
