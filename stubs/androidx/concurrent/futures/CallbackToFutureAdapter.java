// Stand-in for concurrent-futures' CallbackToFutureAdapter: the resolver gets a completer, and the
// returned future completes when the completer is set.
package androidx.concurrent.futures;

import com.google.common.util.concurrent.SettableFuture;

import concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class CallbackToFutureAdapter {
    private CallbackToFutureAdapter() {
    }

    public static ListenableFuture getFuture(Resolver resolver) {
        Completer completer = new Completer();
        try {
            resolver.attachCompleter(completer);
        } catch (RuntimeException e) {
            completer.future.setException(e);
        }
        return new ListenableFuture(completer.future);
    }

    /** Gets the completer of a new future; what it returns labels the future. */
    public interface Resolver {
        Object attachCompleter(Completer completer);
    }

    /** Completes the future it belongs to. */
    public static final class Completer {
        private final SettableFuture<Object> future = SettableFuture.create();

        public boolean set(Object value) {
            return future.set(value);
        }

        /** The future fails with the given cause. */
        public boolean setException(Throwable t) {
            return future.setException(t);
        }

        public void addCancellationListener(Runnable listener, Executor executor) {
            future.addListener(() -> {
                if (future.isCancelled()) {
                    listener.run();
                }
            }, executor);
        }
    }
}
