// Stand-in for the future of a CameraX camera2 capture-result listener under the name the code uses.
package completer;

import concurrent.ListenableFuture;

public final class CompleterFuture {
    public final ListenableFuture delegate;

    public CompleterFuture(ListenableFuture delegate) {
        this.delegate = delegate;
    }
}
