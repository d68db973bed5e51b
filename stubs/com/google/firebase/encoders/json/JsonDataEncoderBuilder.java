// Stand-in for Firebase encoders' JsonDataEncoderBuilder: its configuration.
package com.google.firebase.encoders.json;

import java.util.Map;

public final class JsonDataEncoderBuilder {
    public Map<Class<?>, Object> objectEncoders;
    public Map<Class<?>, Object> valueEncoders;
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}
