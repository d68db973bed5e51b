// Stand-in for Flutter's StandardMessageCodec; no binary encoding happens in process.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
