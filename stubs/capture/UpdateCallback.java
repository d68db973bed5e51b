// Stand-in for CameraX's VideoCapture stream-update close callback under the name the code uses.
package capture;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import java.util.concurrent.atomic.AtomicBoolean;

import video.SessionHolder;

public final class UpdateCallback {
    public final AtomicBoolean closed;
    public final Completer completer;
    public final SessionHolder session;

    public UpdateCallback(AtomicBoolean closed, Completer completer, SessionHolder session) {
        this.closed = closed;
        this.completer = completer;
        this.session = session;
    }
}
