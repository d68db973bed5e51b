// Stand-in for Guava's ListenableFuture<ProcessCameraProvider> under the other name the code uses.
package A;

import com.google.common.util.concurrent.ListenableFuture;

import K.LifecycleCameraProvider;

public final class PendingCameraProvider extends CameraProviderFuture {
    public PendingCameraProvider(ListenableFuture<LifecycleCameraProvider> delegate) {
        super(delegate);
    }
}
