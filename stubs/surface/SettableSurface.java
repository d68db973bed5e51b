// Stand-in for CameraX's SurfaceEdge.SettableSurface under the name the code uses.
package surface;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class SettableSurface {
    public Completer completer;
}
