// Stand-in for CameraX's TakePictureRequest result task under the name the code uses.
package imaging;

import androidx.camera.core.imagecapture.TakePictureRequest;

public class CompletionTask implements Runnable {
    public final TakePictureRequest request;
    public final Object result;
    public final int kind;

    public CompletionTask(TakePictureRequest request, Object result, int kind) {
        this.request = request;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
