// Stand-in for CameraX's SurfaceOutputImpl under the name the code uses.
package surface;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class OutputSurface {
    public Completer closeCompleter;
}
