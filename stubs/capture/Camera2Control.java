// Stand-in for CameraX's Camera2CameraControlImpl: the AE and focus controllers the capture pipeline
// steps reach.
package capture;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class Camera2Control {
    public AeController aeController;
    public FocusController focusController;

    public interface AeController {
        void attach(Completer completer);
    }

    public interface FocusController {
        void reset();
    }
}
