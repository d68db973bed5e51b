// Stand-in for CameraX's SurfaceEdge.SettableSurface under the name the code uses.
package surface;

import concurrent.CallbackCompleter;

public final class SettableResult {
    public CallbackCompleter completer;
}
