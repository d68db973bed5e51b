// Stand-in for CameraX's ImageCaptureException.
package androidx.camera.core;

/**
 * Lacks CameraX's ERROR_UNKNOWN and ERROR_CAPTURE_FAILED codes.
 */
public final class ImageCaptureException extends Exception {
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAMERA_CLOSED = 3;
    public static final int ERROR_INVALID_CAMERA = 4;

    public final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }
}
