// Stand-in for CameraX's Camera2CameraControlImpl session side under the name the code uses: its
// executor and the capture-result listeners.
package capture;

import java.util.ArrayList;
import java.util.List;

import threading.SequentialExecutor;

public final class Camera2Session {
    public SequentialExecutor executor;
    public final List<ResultListener> captureListeners = new ArrayList<>();

    public void addCaptureListener(ResultListener listener) {
        captureListeners.add(listener);
    }
}
