// Stand-in for Firebase encoders' Encoder (to an output stream) under the name the code uses.
package encoding;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamEncoder {
    void encode(Object value, OutputStream output) throws IOException;
}
