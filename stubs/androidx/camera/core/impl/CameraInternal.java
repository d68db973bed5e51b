// Stand-in for CameraX's CameraInternal: one camera device, its facts and the flash mode its control
// was last given.
package androidx.camera.core.impl;

import android.util.Size;

public final class CameraInternal {
    public final String id;
    public final Size outputSize;
    private final CameraInfoInternal info;
    public volatile int flashMode = 2;

    public CameraInternal(String id, CameraInfoInternal info, Size outputSize) {
        this.id = id;
        this.info = info;
        this.outputSize = outputSize;
    }

    public CameraInfoInternal getCameraInfoInternal() {
        return info;
    }
}
