// Stand-in for Firebase encoders' JsonValueObjectEncoderContext under the name the code uses: writes a
// value to the writer as a JSON string of its text (the stand-in runs no registered encoders).
package json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public final class JsonEncoderContext {
    public final Writer writer;
    private final JsonWriter json;
    private final Map<Class<?>, Object> objectEncoders;
    private final Map<Class<?>, Object> valueEncoders;
    private final Object fallbackEncoder;
    private final boolean ignoreNulls;

    public JsonEncoderContext(Writer writer, Map<Class<?>, Object> objectEncoders,
            Map<Class<?>, Object> valueEncoders, Object fallbackEncoder, boolean ignoreNulls) {
        this.writer = writer;
        this.json = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    public JsonEncoderContext add(Object value) throws IOException {
        if (value == null) {
            json.nullValue();
        } else {
            json.value(String.valueOf(value));
        }
        return this;
    }

    public void close() throws IOException {
        json.flush();
    }
}
