// Stand-in for CameraX's ImageProxy under the name the code uses.
package core;

import capture.ImagePlane;

public interface ImageProxy extends AutoCloseable {
    ImagePlane[] getPlanes();

    @Override
    void close();
}
