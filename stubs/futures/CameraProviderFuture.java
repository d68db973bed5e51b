// Stand-in for Guava's ListenableFuture<ProcessCameraProvider> under the name the code uses, which
// writes addListener as (executor, listener); hands on to the real future.
package futures;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import support.LifecycleCameraProvider;

public class CameraProviderFuture extends ForwardingListenableFuture.SimpleForwardingListenableFuture<LifecycleCameraProvider> {
    public CameraProviderFuture(ListenableFuture<LifecycleCameraProvider> delegate) {
        super(delegate);
    }

    public void addListener(Executor executor, Runnable listener) {
        addListener(listener, executor);
    }
}
