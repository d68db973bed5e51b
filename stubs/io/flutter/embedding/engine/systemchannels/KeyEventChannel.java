// Stand-in for Flutter's KeyEventChannel (an embedding internal): its EventResponseHandler, told
// whether the framework handled the key event.
package io.flutter.embedding.engine.systemchannels;

public final class KeyEventChannel {
    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }
}
