// Stand-in for CameraX's CameraInternal under the name the code uses: one camera device, its facts
// and the flash mode its control was last given.
package w;

import android.util.Size;

public final class CameraWrapper {
    public final String id;
    public final Size outputSize;
    private final CameraInfoWrapper info;
    public volatile int flashMode = 2;

    public CameraWrapper(String id, CameraInfoWrapper info, Size outputSize) {
        this.id = id;
        this.info = info;
        this.outputSize = outputSize;
    }

    public CameraInfoWrapper cameraInfo() {
        return info;
    }
}
