// Stand-in for CameraX's ListFuture: completer is the completer of the
// combined future, set once.
package androidx.camera.core.impl.utils.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class ListFuture {
    public Completer completer;
}
