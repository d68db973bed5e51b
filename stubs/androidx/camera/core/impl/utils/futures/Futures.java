// Stand-in for CameraX's Futures: immediateFuture, nonCancellationPropagating (cancelling the
// wrapper leaves the wrapped future running) and addCallback; hands on to Guava.
package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.FutureCallback;
import concurrent.ListenableFuture;
import deferred.ValueHolder;

import java.util.concurrent.Executor;

public final class Futures {
    public static ListenableFuture immediateFuture(Object value) {
        return new ListenableFuture(com.google.common.util.concurrent.Futures.immediateFuture(value));
    }

    public static ListenableFuture nonCancellationPropagating(ListenableFuture future) {
        return new ListenableFuture(com.google.common.util.concurrent.Futures.nonCancellationPropagating(future));
    }

    public static void addCallback(ListenableFuture future, FutureCallback callback, Executor executor) {
        com.google.common.util.concurrent.Futures.addCallback(future, callback, executor);
    }

    /** Stand-in for CameraX's Futures.CallbackListener: future = the completed future's value holder. */
    public static class CallbackListener {
        public ValueHolder future;
    }
}
