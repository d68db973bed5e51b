// Stand-in for CameraX's EncoderImpl: its owner, its executor, and fail
// (handleEncodeError), which keeps the first error.
package buffers;

import java.util.concurrent.Executor;

public final class EncoderImpl {
    public Object owner;
    public Executor executor;
    public String failureMessage;
    public int failureCode;
    public Throwable failure;

    public synchronized void fail(String message, int code, Throwable cause) {
        if (failure == null && failureMessage == null) {
            failureMessage = message;
            failureCode = code;
            failure = cause;
        }
    }
}
