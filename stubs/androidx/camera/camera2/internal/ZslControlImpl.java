// Stand-in for CameraX's ZslControlImpl: the ring buffer of images.
package androidx.camera.camera2.internal;

import androidx.camera.core.ImageProxy;

public final class ZslControlImpl {
    public ImageBuffer imageBuffer;

    public interface ImageBuffer {
        void enqueue(ImageProxy image);
    }
}
