// Stand-in for Flutter's KeyEventChannel.EventResponseHandler under the name the code uses: onHandled
// is its onFrameworkResponse.
package keyboard;

public interface KeyEventResponder {
    void onHandled(boolean isEventHandled);
}
