// Stand-in for CameraX's ImageCapture.OnImageSavedCallback.
package u;

import android.net.Uri;

import androidx.camera.core.ImageCaptureException;

public interface OnImageSavedCallback {
    void onImageSaved(Uri savedUri);

    void onError(ImageCaptureException exception);
}
