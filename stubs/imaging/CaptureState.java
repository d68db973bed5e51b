// Stand-in for CameraX's RequestWithCallback state under the name the code uses.
package imaging;

import androidx.camera.core.imagecapture.TakePictureRequest;

import java.util.concurrent.Future;

public class CaptureState {
    /** The capture whose future completes when the image is captured. */
    public static class Capture {
        public Future future;
    }

    public boolean aborted;
    public boolean completed;
    public Capture capture;
    public TakePictureRequest request;

    public void markComplete() {
        if (completed) throw new IllegalStateException("The callback can only complete once.");
        completed = true;
    }
}
