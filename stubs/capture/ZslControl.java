// Stand-in for CameraX's ZslControlImpl under the name the code uses: the ring buffer of images.
package capture;

import androidx.camera.core.ImageProxy;

public final class ZslControl {
    public ImageBuffer imageBuffer;

    public interface ImageBuffer {
        void enqueue(ImageProxy image);
    }
}
