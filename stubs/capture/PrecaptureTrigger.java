// Stand-in for CameraX's AE precapture trigger step under the name the code uses.
package capture;

import java.util.concurrent.Executor;

public final class PrecaptureTrigger {
    public Executor executor;
}
