// Stand-in for Flutter's DartMessenger: setMessageHandler sets (or with null
// clears) a channel's handler; send sends to Dart. No Dart side runs here, so a message gets
// the empty reply Dart gives when no handler listens on its channel.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger.BinaryReply;
import messaging.MessageReply;

public final class DartMessenger {
    public final ConcurrentHashMap<String, MessageReply> handlers = new ConcurrentHashMap<>();

    public void setMessageHandler(String channel, MessageReply handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        if (reply != null) {
            reply.reply(null);
        }
    }
}
