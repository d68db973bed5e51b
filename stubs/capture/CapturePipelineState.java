// Stand-in for CameraX's Camera2CapturePipeline pipeline under the name the code uses.
package capture;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;

import java.util.concurrent.ScheduledExecutorService;

public final class CapturePipelineState {
    public long timeoutNanos;
    public ScheduledExecutorService scheduler;
    public Camera2CameraControlImpl session;
}
