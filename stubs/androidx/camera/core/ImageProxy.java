// Stand-in for CameraX's ImageProxy.
package androidx.camera.core;

import capture.ImagePlane;

public interface ImageProxy extends AutoCloseable {
    ImagePlane[] getPlanes();

    @Override
    void close();
}
