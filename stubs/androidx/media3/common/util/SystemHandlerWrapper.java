// Stand-in for media3's SystemHandlerWrapper; obtainSystemMessage gives a free message.
package androidx.media3.common.util;

import android.os.Handler;
import android.os.Message;

/**
 * Wraps a Handler; each message is made new, with none reused from a pool as in media3.
 */
public final class SystemHandlerWrapper {
    public final Handler handler;

    public SystemHandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public static SystemMessage obtainSystemMessage() {
        return new SystemMessage();
    }

    public SystemMessage obtainMessage(int what, Object obj) {
        SystemMessage message = obtainSystemMessage();
        message.message = handler.obtainMessage(what, obj);
        return message;
    }

    public static final class SystemMessage {
        public Message message;

        public void sendToTarget() {
            Message message = this.message;
            this.message = null;
            message.sendToTarget();
        }
    }
}
