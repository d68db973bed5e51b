// Stand-in for CameraX camera2-interop's Camera2CameraControl state: its executor, whether it is
// active, the Camera2CameraControlImpl it updates, the completer of the request in flight, and
// whether an update is pending.
package androidx.camera.camera2.interop;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;

import java.util.concurrent.Executor;

public final class Camera2CameraControl {
    public Executor executor;
    public Camera2CameraControlImpl cameraControlImpl;
    public boolean active;
    public boolean updating;
    public Object pendingCompleter;
}
