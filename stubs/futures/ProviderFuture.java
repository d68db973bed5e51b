// Stand-in for Guava's ListenableFuture<ProcessCameraProvider> under the name the code uses, which
// writes addListener as (executor, listener); hands on to the real future.
package futures;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class ProviderFuture extends ForwardingListenableFuture.SimpleForwardingListenableFuture<ProcessCameraProvider> {
    public ProviderFuture(ListenableFuture<ProcessCameraProvider> delegate) {
        super(delegate);
    }

    public void addListener(Executor executor, Runnable listener) {
        addListener(listener, executor);
    }
}
