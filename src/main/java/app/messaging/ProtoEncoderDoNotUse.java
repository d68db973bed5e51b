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
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        hashMap.put(ProtoEncoderDoNotUse.class, ProtoEncoderDoNotUseEncoder.INSTANCE);
        hashMap2.remove(ProtoEncoderDoNotUse.class);
        hashMap.put(MessagingClientEventExtension.class, MessagingClientEventExtensionEncoder.INSTANCE);
        hashMap2.remove(MessagingClientEventExtension.class);
        hashMap.put(MessagingClientEvent.class, MessagingClientEventEncoder.INSTANCE);
        hashMap2.remove(MessagingClientEvent.class);
        // Both maps are copied before being handed to the encoder, so later changes to the local maps
        // cannot reach it.
        ENCODER = new ProtobufEncoder(new HashMap(hashMap), new HashMap(hashMap2), ProtobufEncoder.DEFAULT_FALLBACK_ENCODER, 1);
    }

    public static final ProtobufEncoder ENCODER;

}
