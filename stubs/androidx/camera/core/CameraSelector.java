// Stand-in for CameraX's CameraSelector: picks the lens a provider binds to; filter keeps the camera
// infos of its lens.
package androidx.camera.core;

import androidx.camera.core.impl.CameraInfoInternal;

import java.util.ArrayList;
import java.util.List;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    public final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public List filter(List cameraInfos) {
        List kept = new ArrayList();
        for (Object info : cameraInfos) {
            if (((CameraInfoInternal) info).getLensFacing() == lensFacing) {
                kept.add(info);
            }
        }
        return kept;
    }
}
