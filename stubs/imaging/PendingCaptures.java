// Stand-in for CameraX's TakePictureManager pending list under the name the code uses.
package imaging;

import java.util.ArrayList;
import java.util.List;

public class PendingCaptures {
    public final List<CaptureState> pending = new ArrayList<>();
}
