// Stand-in for Flutter's DartExecutor as the engine's messenger. Messages stay in process: the
// host that plays the Dart side installs its handlers with setDartMessageHandler and sends its
// calls with handleMessageFromDart.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : ignored -> { };
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler == null) reply.reply(null);
        else handler.onMessage(message, reply);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) platformHandlers.remove(channel);
        else platformHandlers.put(channel, handler);
    }

    /**
     * A message from the Dart side to the platform handler of the channel. The reply is taken once:
     * a second one is refused; an exception that escapes the handler is logged, and the Dart side
     * keeps the reply it had (an empty one if none).
     */
    public void handleMessageFromDart(String channel, Object message, BinaryReply reply) {
        AtomicBoolean replied = new AtomicBoolean();
        BinaryReply once = result -> {
            if (replied.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
            reply.reply(result);
        };
        BinaryMessageHandler handler = platformHandlers.get(channel);
        try {
            if (handler == null) once.reply(null);
            else handler.onMessage(message, once);
        } catch (RuntimeException e) {
            Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
            if (!replied.get()) once.reply(null);
        }
    }

    /** Installs the Dart side's handler of the channel; null removes it. */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) dartHandlers.remove(channel);
        else dartHandlers.put(channel, handler);
    }
}
