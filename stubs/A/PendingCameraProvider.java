// Stand-in for Guava's ListenableFuture<ProcessCameraProvider> under the other name the code uses.
package A;

import com.google.common.util.concurrent.ListenableFuture;

import K.f_2;

public final class PendingCameraProvider extends CameraProviderFuture {
    public PendingCameraProvider(ListenableFuture<f_2> delegate) {
        super(delegate);
    }
}
