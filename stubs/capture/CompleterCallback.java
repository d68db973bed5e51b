// Stand-in for CameraX's still-capture callback that finishes a completer, under the name the code uses.
package capture;

import completer.CallbackCompleter;

public final class CompleterCallback {
    public final CallbackCompleter completer;
    public final int kind;

    public CompleterCallback(CallbackCompleter completer, int kind) {
        this.completer = completer;
        this.kind = kind;
    }
}
