// Stand-in for CameraX camera2-interop's Camera2CameraControl state under the name the code uses:
// its executor, whether it is active, the camera session it updates, the completer of the request
// in flight, and whether an update is pending.
package control;

import java.util.concurrent.Executor;

public final class Camera2ControlState {
    public Executor executor;
    public Object cameraSession;
    public boolean active;
    public boolean updating;
    public Object pendingCompleter;
}
