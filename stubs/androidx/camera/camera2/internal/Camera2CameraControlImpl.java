// Stand-in for CameraX's Camera2CameraControlImpl: the AE and focus controllers the capture pipeline
// steps reach, and on its session side its executor and the capture-result listeners.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import java.util.ArrayList;
import java.util.List;

import capture.ResultListener;
import threading.SequentialExecutor;

public final class Camera2CameraControlImpl {
    public AeController aeController;
    public FocusController focusController;
    public SequentialExecutor executor;
    public final List<ResultListener> captureListeners = new ArrayList<>();

    public interface AeController {
        void attach(Completer completer);
    }

    public interface FocusController {
        void reset();
    }

    public void addCaptureListener(ResultListener listener) {
        captureListeners.add(listener);
    }
}
