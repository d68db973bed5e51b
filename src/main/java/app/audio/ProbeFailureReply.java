/*
 * Posted to the main thread after the executor rejects a job, it fails the pending Flutter result
 * with code "probe_failed". Both kinds reply the same way.
 */
package app.audio;

import java.util.concurrent.RejectedExecutionException;

import io.flutter.plugin.common.MethodChannel;

public final class ProbeFailureReply implements Runnable {
    public final int kind;
    public final MethodChannel.Result channel;
    public final RejectedExecutionException error;

    public ProbeFailureReply(MethodChannel.Result channel, RejectedExecutionException error, int kind) {
        this.kind = kind;
        this.channel = channel;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // An exception may have no message; falling back to toString, which includes the
                // class name, keeps the reply's message non-null.
                String msg = error.getMessage();
                if (msg == null) {
                    msg = error.toString();
                }
                channel.error("probe_failed", msg, null);
                return;
            default:
                String msg2 = error.getMessage();
                if (msg2 == null) {
                    msg2 = error.toString();
                }
                channel.error("probe_failed", msg2, null);
                return;
        }
    }
}
