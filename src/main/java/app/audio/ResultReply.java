/*
 * Posted as a runnable to deliver a finished map to a Flutter result through success. Both kinds
 * do the same thing; the kind only picks the branch.
 */
package app.audio;

import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public final class ResultReply implements Runnable {
    public final int kind;
    public final MethodChannel.Result channel;
    public final Map results;

    public ResultReply(MethodChannel.Result channel, Map results, int kind) {
        this.kind = kind;
        this.channel = channel;
        this.results = results;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // A Flutter result accepts a single reply, so each instance should run only once.
                this.channel.success(this.results);
                return;
            default:
                this.channel.success(this.results);
                return;
        }
    }
}
