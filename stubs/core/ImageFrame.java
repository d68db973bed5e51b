// Stand-in for CameraX's forwarding ImageProxy that an analyzer receives, under the name the code uses:
// it wraps the camera's image and carries its size.
package core;

import androidx.camera.core.ImageProxy;

public final class ImageFrame {
    public final ImageProxy proxy;
    public final int width;
    public final int height;

    public ImageFrame(ImageProxy proxy, int width, int height) {
        this.proxy = proxy;
        this.width = width;
        this.height = height;
    }

    public void close() {
        proxy.close();
    }
}
