// Stand-in for the reply of Flutter's key-event channel (a BinaryMessenger.BinaryReply) under the name
// the code uses: handleKeyEventReply is its reply.
package messaging;

public interface MessageReply {
    void handleKeyEventReply(Object reply);
}
