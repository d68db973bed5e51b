// Stand-in for CameraX's ImageReaderProxy under the name the code uses.
package imagereader;

import androidx.camera.core.ImageProxy;

public interface ImageReaderSource {
    ImageProxy acquireLatestImage();
}
