// Stand-in for CameraX's CameraX instance: repository holds the camera devices.
package androidx.camera.core;

import androidx.camera.core.impl.CameraRepository;

public final class CameraX {
    public final CameraRepository repository;

    public CameraX(CameraRepository repository) {
        this.repository = repository;
    }
}
