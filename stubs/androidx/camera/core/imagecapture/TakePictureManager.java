// Stand-in for CameraX's TakePictureManager: only its list of pending requests.
package androidx.camera.core.imagecapture;

import imaging.CaptureState;

import java.util.ArrayList;
import java.util.List;

public class TakePictureManager {
    public final List<CaptureState> pending = new ArrayList<>();
}
