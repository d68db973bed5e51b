// Stand-in for Flutter's DartMessenger under the name the code uses: send sets (or with null
// clears) a channel's handler; sendBinary sends to Dart. No Dart side runs here, so a message gets
// the empty reply Dart gives when no handler listens on its channel.
package channels;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import messaging.BinaryReply;
import messaging.MessageReply;

public final class Channel {
    public final ConcurrentHashMap<String, MessageReply> handlers = new ConcurrentHashMap<>();

    public void send(String channel, MessageReply handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void sendBinary(String channel, ByteBuffer message, BinaryReply reply) {
        if (reply != null) {
            reply.reply(null);
        }
    }
}
