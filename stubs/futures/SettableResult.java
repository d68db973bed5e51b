// Stand-in for CameraX's ListFuture under the name the code uses: result is the completer of the
// combined future, set once.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class SettableResult {
    public Completer result;
}
