// Stand-in for Guava's AsyncFunction under the name the code uses.
package futures;

import concurrent.ListenableFuture;

public interface AsyncFunction {
    ListenableFuture apply(Object input);
}
