// Stand-in for CameraX's surface edge bridge under the name the code uses: its target's pending future.
package view;

import com.google.common.util.concurrent.ListenableFuture;

public final class SurfaceBridge {
    public Target target;

    public interface Target {
        ListenableFuture pendingFuture();
    }
}
