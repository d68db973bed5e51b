// Stand-in for CameraX's SurfaceOutputImpl under the name the code uses.
package surface;

import concurrent.CallbackCompleter;

public final class OutputSurface {
    public CallbackCompleter closeCompleter;
}
