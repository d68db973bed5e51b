// Stand-in for Guava's ListenableFuture under the name the code uses, which also writes addListener
// as (executor, listener); hands on to the real future.
package concurrent;

import com.google.common.util.concurrent.ForwardingListenableFuture;

import java.util.concurrent.Executor;

public class ListenableFuture extends ForwardingListenableFuture.SimpleForwardingListenableFuture<Object> {
    @SuppressWarnings("unchecked")
    public ListenableFuture(com.google.common.util.concurrent.ListenableFuture<?> delegate) {
        super((com.google.common.util.concurrent.ListenableFuture<Object>) delegate);
    }

    public void addListener(Executor executor, Runnable listener) {
        addListener(listener, executor);
    }
}
