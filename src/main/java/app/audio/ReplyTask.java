package app.audio;

import app.camera.effects.DisabledFlag;
import camera.plugin.PigeonReplyHandler;

/**
 * A reply answered later from a queue; the kind selects the answer. Kind 2: camera effects are not
 * available here, answered with a false flag.
 */
public final class ReplyTask implements Runnable {
    public final int kind;
    public final PigeonReplyHandler reply;

    public ReplyTask(int kind, PigeonReplyHandler reply) {
        this.kind = kind;
        this.reply = reply;
    }

    @Override
    public void run() {
        if (kind != 2) {
            throw new IllegalStateException("no reply task of kind " + kind);
        }
        reply.a(new DisabledFlag());
    }
}
