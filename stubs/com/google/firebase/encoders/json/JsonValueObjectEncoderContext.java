// Stand-in for Firebase encoders' JsonValueObjectEncoderContext: writes a value to the writer as a
// JSON string of its text (the stand-in runs no registered encoders).
package com.google.firebase.encoders.json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public final class JsonValueObjectEncoderContext {
    public final Writer writer;
    private final JsonWriter json;
    private final Map<Class<?>, Object> objectEncoders;
    private final Map<Class<?>, Object> valueEncoders;
    private final Object fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonValueObjectEncoderContext(Writer writer, Map<Class<?>, Object> objectEncoders,
            Map<Class<?>, Object> valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.writer = writer;
        this.json = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonValueObjectEncoderContext add(Object value) throws IOException {
        if (value == null) {
            json.nullValue();
        } else {
            // Numbers and booleans become strings here and no encoder runs; Firebase writes them
            // as JSON numbers and booleans and runs registered encoders.
            json.value(String.valueOf(value));
        }
        return this;
    }

    public void close() throws IOException {
        json.flush();
    }
}
