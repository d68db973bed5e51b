// Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer under the name the code uses:
// set completes the future it belongs to.
package completer;

import com.google.common.util.concurrent.SettableFuture;

public final class CallbackCompleter {
    public final SettableFuture<Object> future = SettableFuture.create();

    public boolean set(Object value) {
        return future.set(value);
    }

    /** setException: the future fails with the given cause. */
    public boolean complete(Throwable failure) {
        return future.setException(failure);
    }
}
