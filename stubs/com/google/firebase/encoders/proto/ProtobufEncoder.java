// Stand-in for Firebase encoders' ProtobufEncoder: the encoders it is configured with, keyed by the
// class they encode; DEFAULT_FALLBACK_ENCODER is the builder's default fallback ObjectEncoder.
package com.google.firebase.encoders.proto;

import java.util.Map;

public final class ProtobufEncoder {
    public static final Object DEFAULT_FALLBACK_ENCODER = new Object();

    public final Map objectEncoders;
    public final Map valueEncoders;
    public final Object fallbackEncoder;
    public final int kind;

    public ProtobufEncoder(Map objectEncoders, Map valueEncoders, Object fallbackEncoder, int kind) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.kind = kind;
    }
}
