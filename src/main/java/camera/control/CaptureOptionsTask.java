/*
 * The task works on state it shares with Camera2CameraControl: the updating flag, the
 * pendingCompleter slot and the active flag. Because each run fails the old completer before
 * storing its own, at most one completer is ever pending. The run never completes its own
 * completer, so a later update can fail it in turn.
 */
package camera.control;

import androidx.camera.core.impl.utils.futures.Futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.CameraControl;
import androidx.media3.exoplayer.audio.IndexedTargetTask;

import app.scheduler.CallbackDispatcher;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;

// Runnable run on Camera2CameraControl's executor. Both selectors do the same work: complete any
// pending completer with the "was updated" message, install our completer, and if the control is
// active push the options to the camera session.
public final class CaptureOptionsTask implements Runnable {
    public final int selector;
    public final Camera2CameraControl control;
    public final Completer completer;

    public CaptureOptionsTask(Camera2CameraControl control, Completer completer, int selector) {
        this.selector = selector;
        this.control = control;
        this.completer = completer;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 1:
                // updating is set to true first. It goes back to false only when the control is
                // active, so an inactive control keeps it true.
                control.updating = true;
                CameraControl.OperationCanceledException newOptionsMessage = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.", 6);
                // The previous caller's future fails with OperationCanceledException instead of
                // being left pending forever.
                Completer pendingCompleter = (Completer) control.pendingCompleter;
                if (pendingCompleter != null) {
                    pendingCompleter.setException(newOptionsMessage);
                    control.pendingCompleter = null;
                }
                // The new completer is stored but not completed here.
                control.pendingCompleter = completer;
                if (control.active) {
                    Camera2CameraControlImpl cameraControlImpl = control.cameraControlImpl;
                    // getClass() is used here as a null check: it throws NullPointerException if
                    // cameraControlImpl is null.
                    cameraControlImpl.getClass();
                    // The listener runs on the control's executor once the wrapped future
                    // finishes. nonCancellationPropagating means cancelling the returned wrapper
                    // does not cancel the underlying future.
                    Futures.nonCancellationPropagating(CallbackToFutureAdapter.getFuture(new CallbackDispatcher(6, cameraControlImpl))).addListener(control.executor, new IndexedTargetTask(23, control));
                    control.updating = false;
                }
                return;
            default:
                // Performs the same steps as case 1, so both selectors have identical effects on
                // the shared state.
                control.updating = true;
                CameraControl.OperationCanceledException clearOptionsMessage = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.", 6);
                Completer currentCompleter = (Completer) control.pendingCompleter;
                if (currentCompleter != null) {
                    currentCompleter.setException(clearOptionsMessage);
                    control.pendingCompleter = null;
                }

                control.pendingCompleter = completer;
                if (control.active) {
                    Camera2CameraControlImpl cameraControlImpl = control.cameraControlImpl;
                    cameraControlImpl.getClass();
                    Futures.nonCancellationPropagating(CallbackToFutureAdapter.getFuture(new CallbackDispatcher(6, cameraControlImpl))).addListener(control.executor, new IndexedTargetTask(23, control));
                    control.updating = false;
                }
        }
    }
}
