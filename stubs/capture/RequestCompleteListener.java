// Stand-in for CameraX's request-complete listener under the name the code uses.
package capture;

import completer.CallbackCompleter;

public final class RequestCompleteListener {
    public CallbackCompleter completer;
}
