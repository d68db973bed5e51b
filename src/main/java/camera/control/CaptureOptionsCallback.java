/*
 * Resolver for CallbackToFutureAdapter. attachCompleter queues a CaptureOptionsTask on the
 * control's executor, hands it the future's completer, and returns a label for the operation.
 */
package camera.control;

import androidx.camera.camera2.interop.Camera2CameraControl;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;

// Resolver that schedules a CaptureOptionsTask on Camera2CameraControl's executor and returns
// a tag naming the operation.
public final class CaptureOptionsCallback implements Resolver {
    /**
     * Selector 0 maps to task selector 1, and every other value maps to task selector 0.
     */
    public final int selector;
    public final Camera2CameraControl control;

    public CaptureOptionsCallback(Camera2CameraControl control, int selector) {
        this.selector = selector;
        this.control = control;
    }

    @Override
    public final Object attachCompleter(Completer completer) {
        // The task only runs later on the executor, so the label is returned before any options
        // work starts.
        switch (selector) {
            case 0:
                control.executor.execute(new CaptureOptionsTask(control, completer, 1));
                return "addCaptureRequestOptions";
            default:
                control.executor.execute(new CaptureOptionsTask(control, completer, 0));
                return "clearCaptureRequestOptions";
        }
    }
}
