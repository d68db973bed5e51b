// Stand-in for CameraX's Futures.immediateFuture(null) under the name the code uses; hands on to Guava.
package futures;

import com.google.common.util.concurrent.Futures;

import concurrent.ListenableFuture;

public final class ImmediateFuture {
    public static final ListenableFuture NULL_RESULT = new ListenableFuture(Futures.immediateFuture(null));
}
