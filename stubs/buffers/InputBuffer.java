// Stand-in for CameraX's encoder InputBufferImpl under the name the code uses: state is true once
// the buffer is submitted or cancelled, timestamp its time (ns), submitted the end-of-stream flag,
// future ends when the buffer is given back.
package buffers;

import com.google.common.util.concurrent.SettableFuture;

import concurrent.ListenableFuture;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InputBuffer {
    public final AtomicBoolean state = new AtomicBoolean(false);
    private final SettableFuture<Object> termination = SettableFuture.create();
    public final ListenableFuture future = new ListenableFuture(termination);
    public long timestamp;
    public boolean submitted;

    public boolean submit() {
        if (state.getAndSet(true)) {
            return false;
        }
        termination.set(null);
        return true;
    }
}
