// Stand-in for Firebase Messaging's proto encoder holder. The stand-in
// has no proto schema, so it writes the event's text form.
package support;

import encoding.StreamEncoder;

import java.nio.charset.StandardCharsets;

public final class ProtoEncoderHolder {
    public static final StreamEncoder encoder =
        (value, output) -> output.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
}
