/*
 * Builds one shared ProtobufEncoder for messaging client events when the class loads. The static
 * block registers an object encoder for each of three classes, takes each of those classes out of
 * the value-encoder map, and stores an encoder built from both maps and the default fallback
 * encoder in ENCODER.
 */
package app.messaging;

import com.google.firebase.encoders.proto.ProtobufEncoder;
import com.google.firebase.messaging.AutoProtoEncoderDoNotUseEncoder.MessagingClientEventEncoder;
import com.google.firebase.messaging.AutoProtoEncoderDoNotUseEncoder.MessagingClientEventExtensionEncoder;
import com.google.firebase.messaging.AutoProtoEncoderDoNotUseEncoder.ProtoEncoderDoNotUseEncoder;
import com.google.firebase.messaging.reporting.MessagingClientEvent;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

import java.util.HashMap;

public abstract class ProtoEncoderDoNotUse {

    // Encoders keyed by the class they encode.
    static {
        HashMap objectEncoders = new HashMap();
        HashMap valueEncoders = new HashMap();
        // Each put pairs a class with its encoder singleton. The remove after it keeps that class
        // in the object map only.
        objectEncoders.put(ProtoEncoderDoNotUse.class, ProtoEncoderDoNotUseEncoder.INSTANCE);
        valueEncoders.remove(ProtoEncoderDoNotUse.class);
        objectEncoders.put(MessagingClientEventExtension.class, MessagingClientEventExtensionEncoder.INSTANCE);
        valueEncoders.remove(MessagingClientEventExtension.class);
        objectEncoders.put(MessagingClientEvent.class, MessagingClientEventEncoder.INSTANCE);
        valueEncoders.remove(MessagingClientEvent.class);
        // Both maps are copied before being handed to the encoder, so later changes to the local maps
        // cannot reach it.
        ENCODER = new ProtobufEncoder(new HashMap(objectEncoders), new HashMap(valueEncoders), ProtobufEncoder.DEFAULT_FALLBACK_ENCODER, 1);
    }

    /**
     * The static block above sets this once. Java lets the block assign it before this declaration
     * because the assignment uses the plain name.
     */
    public static final ProtobufEncoder ENCODER;

}
