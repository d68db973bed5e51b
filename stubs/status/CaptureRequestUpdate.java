// Stand-in for CameraX's CameraControl.OperationCanceledException under the name the code uses: the
// failure a superseded camera-control request ends with (code: the status it carries).
package status;

public final class CaptureRequestUpdate extends Exception {
    public final int code;

    public CaptureRequestUpdate(String message, int code) {
        super(message);
        this.code = code;
    }
}
