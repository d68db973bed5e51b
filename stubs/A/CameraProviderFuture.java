// Stand-in for Guava's ListenableFuture<ProcessCameraProvider> under the name the code uses, which
// writes addListener as (executor, listener); hands on to the real future.
package A;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import K.f_2;

public class CameraProviderFuture extends ForwardingListenableFuture.SimpleForwardingListenableFuture<f_2> {
    public CameraProviderFuture(ListenableFuture<f_2> delegate) {
        super(delegate);
    }

    public void addListener(Executor executor, Runnable listener) {
        addListener(listener, executor);
    }
}
