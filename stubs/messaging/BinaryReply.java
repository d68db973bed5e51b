// Stand-in for Flutter's BinaryMessenger.BinaryReply under the name the code uses.
package messaging;

import java.nio.ByteBuffer;

public interface BinaryReply {
    void reply(ByteBuffer reply);
}
