// Stand-in for CameraX's ImageProxy.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    PlaneProxy[] getPlanes();

    @Override
    void close();

    /** Stand-in for CameraX's ImageProxy.PlaneProxy. */
    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();
    }
}
