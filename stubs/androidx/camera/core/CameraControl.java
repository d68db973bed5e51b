// Stand-in for CameraX's CameraControl: only its OperationCanceledException, the failure a superseded
// camera-control request ends with (code: the status it carries).
package androidx.camera.core;

public interface CameraControl {
    final class OperationCanceledException extends Exception {
        public final int code;

        public OperationCanceledException(String message, int code) {
            super(message);
            this.code = code;
        }
    }
}
