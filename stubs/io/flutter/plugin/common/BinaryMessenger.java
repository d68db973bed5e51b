// Stand-in for Flutter's BinaryMessenger: messages pass in process as the Java objects that the
// standard codec yields (null, Boolean, Integer, Long, Double, String, byte[], List, Map).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message to the Dart side of the channel; the reply may be null. */
    void send(String channel, Object message, BinaryReply callback);

    /** Installs the platform-side handler of the channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
