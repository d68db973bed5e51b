// Stand-in for CameraX's VideoCapture stream-update close callback under the name the code uses.
package capture;

import concurrent.CallbackCompleter;

import java.util.concurrent.atomic.AtomicBoolean;

import video.SessionHolder;

public final class UpdateCallback {
    public final AtomicBoolean closed;
    public final CallbackCompleter completer;
    public final SessionHolder session;

    public UpdateCallback(AtomicBoolean closed, CallbackCompleter completer, SessionHolder session) {
        this.closed = closed;
        this.completer = completer;
        this.session = session;
    }
}
