// Stand-in for CameraX's TakePictureRequest (its executor and app callback).
package androidx.camera.core.imagecapture;

import java.util.concurrent.Executor;

public class TakePictureRequest {
    public Executor executor;
    public method.ImageSavedCallback callback;
}
