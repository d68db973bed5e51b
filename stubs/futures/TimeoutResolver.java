// Stand-in for CameraX's Futures.makeTimeoutFuture resolver under the name the code uses: the
// completer gets the source future's value, or null once the timeout has passed.
package futures;

import com.google.common.util.concurrent.MoreExecutors;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;
import completer.CompleterFuture;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TimeoutResolver implements Resolver {
    public final CompleterFuture source;
    public final ScheduledExecutorService scheduler;
    public final long timeoutMillis;
    public final int kind;

    public TimeoutResolver(CompleterFuture source, ScheduledExecutorService scheduler, long timeoutMillis, int kind) {
        this.source = source;
        this.scheduler = scheduler;
        this.timeoutMillis = timeoutMillis;
        this.kind = kind;
    }

    @Override
    public Object attachCompleter(Completer completer) {
        source.delegate.addListener(() -> {
            try {
                completer.set(source.delegate.get());
            } catch (Exception e) {
                completer.setException(e);
            }
        }, MoreExecutors.directExecutor());
        // Never cancelled, even when source finishes first; CameraX cancels its timeout once the
        // input completes.
        scheduler.schedule(() -> completer.set(null), timeoutMillis, TimeUnit.MILLISECONDS);
        return "TimeoutFuture[" + source + "]";
    }
}
