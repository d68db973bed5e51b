// Stand-in for CameraX's Futures under the name the code uses: immediate = immediateFuture, wrap =
// nonCancellationPropagating, addCallback; hands on to Guava.
package futures;

import com.google.common.util.concurrent.FutureCallback;
import concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class Futures {
    public static ListenableFuture immediate(Object value) {
        return new ListenableFuture(com.google.common.util.concurrent.Futures.immediateFuture(value));
    }

    public static ListenableFuture wrap(ListenableFuture future) {
        return FutureUtils.wrap(future);
    }

    public static void addCallback(ListenableFuture future, FutureCallback callback, Executor executor) {
        com.google.common.util.concurrent.Futures.addCallback(future, callback, executor);
    }
}
