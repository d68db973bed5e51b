// Stand-in for Guava's ListenableFuture under the name the code uses.
package futures;

import com.google.common.util.concurrent.ListenableFuture;

public interface FutureResult extends ListenableFuture<Object> {
}
