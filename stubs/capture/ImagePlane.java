// Stand-in for CameraX's ImageProxy.PlaneProxy under the name the code uses.
package capture;

import java.nio.ByteBuffer;

public interface ImagePlane {
    ByteBuffer getBuffer();

    int getRowStride();
}
