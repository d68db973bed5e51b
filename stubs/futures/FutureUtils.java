// Stand-in for CameraX's Futures.nonCancellationPropagating under the name the code uses: cancelling
// the wrapper leaves the wrapped future running; hands on to Guava.
package futures;

import com.google.common.util.concurrent.Futures;

import concurrent.ListenableFuture;

public final class FutureUtils {
    public static ListenableFuture wrap(ListenableFuture future) {
        return new ListenableFuture(Futures.nonCancellationPropagating(future));
    }
}
