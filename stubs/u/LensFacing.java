// Stand-in for CameraX's CameraSelector (DEFAULT_FRONT_CAMERA / DEFAULT_BACK_CAMERA) under the name
// the code uses: filter keeps the camera infos of its lens; selector is the provider's selector.
package u;

import androidx.camera.core.CameraSelector;

import java.util.ArrayList;
import java.util.List;

import androidx.camera.core.impl.CameraInfoInternal;

public final class LensFacing {
    public static final LensFacing FRONT = new LensFacing(CameraInfoInternal.LENS_FACING_FRONT);
    public static final LensFacing BACK = new LensFacing(CameraInfoInternal.LENS_FACING_BACK);

    public final int lensFacing;

    private LensFacing(int lensFacing) {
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

    public CameraSelector selector() {
        return lensFacing == CameraInfoInternal.LENS_FACING_FRONT
                ? CameraSelector.DEFAULT_FRONT_CAMERA
                : CameraSelector.DEFAULT_BACK_CAMERA;
    }
}
