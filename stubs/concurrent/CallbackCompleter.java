// Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer under the name the code uses,
// which writes addCancellationListener as (executor, listener).
package concurrent;

import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Executor;

public final class CallbackCompleter {
    public final SettableFuture<Object> future = SettableFuture.create();

    public void addCancellationListener(Executor executor, Runnable listener) {
        future.addListener(() -> {
            if (future.isCancelled()) {
                listener.run();
            }
        }, executor);
    }
}
