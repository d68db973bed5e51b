// Stand-in for CameraX's still-capture callback that finishes a completer, under the name the code uses.
package capture;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class CompleterCallback {
    public final Completer completer;
    public final int kind;

    public CompleterCallback(Completer completer, int kind) {
        this.completer = completer;
        this.kind = kind;
    }
}
