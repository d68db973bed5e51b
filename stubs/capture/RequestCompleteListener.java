// Stand-in for CameraX's request-complete listener under the name the code uses.
package capture;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class RequestCompleteListener {
    public Completer completer;
}
