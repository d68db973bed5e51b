// Stand-in for CameraX's Camera2CapturePipeline: its timeout, its scheduler and the camera control.
package androidx.camera.camera2.internal;

import java.util.concurrent.ScheduledExecutorService;

public final class Camera2CapturePipeline {
    public long timeoutNanos;
    public ScheduledExecutorService scheduler;
    public Camera2CameraControlImpl cameraControl;
}
