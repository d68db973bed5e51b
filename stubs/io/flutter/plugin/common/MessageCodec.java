// Stand-in for Flutter's MessageCodec: values already pass as Java objects in process.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
