// Stand-in for Firebase encoders' ProtobufEncoder under the name the code uses: the encoders it is
// configured with, keyed by the class they encode.
package e2;

import java.util.Map;

public final class c_2 {
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Object fallbackEncoder;
    public final int kind;

    public c_2(Map objectEncoders, Map valueEncoders, Object fallbackEncoder, int kind) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.kind = kind;
    }
}
