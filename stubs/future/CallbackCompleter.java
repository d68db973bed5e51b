// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer under the name the code uses.
package future;

import com.google.common.util.concurrent.SettableFuture;

public class CallbackCompleter {
    public final SettableFuture<Object> future = SettableFuture.create();

    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable t) {
        return future.setException(t);
    }
}
