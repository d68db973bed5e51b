// Stand-in for media3's SystemHandlerWrapper under the name the code uses: field a = the handler; a(what, obj) = obtainMessage; c() = a free message; SystemMessage.b() = sendToTarget.
package androidx.media3.common.util;

import android.os.Handler;
import android.os.Message;

public final class SystemHandlerWrapper {
    public final Handler a;

    public SystemHandlerWrapper(Handler handler) {
        this.a = handler;
    }

    public static SystemMessage c() {
        return new SystemMessage();
    }

    public SystemMessage a(int what, Object obj) {
        SystemMessage message = c();
        message.a = a.obtainMessage(what, obj);
        return message;
    }

    public static final class SystemMessage {
        public Message a;

        /** sendToTarget. */
        public void b() {
            Message message = a;
            a = null;
            message.sendToTarget();
        }
    }
}
