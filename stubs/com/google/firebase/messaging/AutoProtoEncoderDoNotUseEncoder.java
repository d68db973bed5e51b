// Stand-in for Firebase Messaging's generated proto ObjectEncoders: the encoders of
// MessagingClientEvent, of MessagingClientEventExtension and of the encoder holder itself
// (ProtoEncoderDoNotUse).
package com.google.firebase.messaging;

public final class AutoProtoEncoderDoNotUseEncoder {
    public static final class MessagingClientEventEncoder {
        public static final MessagingClientEventEncoder INSTANCE = new MessagingClientEventEncoder();
    }

    public static final class MessagingClientEventExtensionEncoder {
        public static final MessagingClientEventExtensionEncoder INSTANCE = new MessagingClientEventExtensionEncoder();
    }

    public static final class ProtoEncoderDoNotUseEncoder {
        public static final ProtoEncoderDoNotUseEncoder INSTANCE = new ProtoEncoderDoNotUseEncoder();
    }
}
