// Stand-in for CameraX camera2-interop's Camera2CameraControl state: its executor, whether it is
// active, the camera session it updates, the completer of the request in flight, and whether an
// update is pending.
package androidx.camera.camera2.interop;

import java.util.concurrent.Executor;

public final class Camera2CameraControl {
    public Executor executor;
    public Object cameraSession;
    public boolean active;
    public boolean updating;
    public Object pendingCompleter;
}
