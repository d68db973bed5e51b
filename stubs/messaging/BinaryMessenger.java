// Stand-in for Flutter's internal BinaryMessenger (the engine side) under the name the code uses;
// setMessageHandler sets the handler of a channel.
package messaging;

import io.flutter.plugin.common.BinaryMessenger.BinaryReply;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void sendBinaryMessage(String channel, ByteBuffer message);

    void sendBinaryMessageWithReply(String channel, ByteBuffer message, BinaryReply reply);

    void setMessageHandler(String channel, MessageReply handler);
}
