// Stand-in for concurrent-futures' CallbackToFutureAdapter under the name the code uses: the resolver
// gets a completer, and the returned future completes when the completer is set.
package support;

import completer.CallbackCompleter;
import completer.OptionsResolver;

import concurrent.ListenableFuture;

public final class CallbackToFutureAdapter {
    public static ListenableFuture getFuture(OptionsResolver resolver) {
        CallbackCompleter completer = new CallbackCompleter();
        try {
            resolver.runCaptureAction(completer);
        } catch (RuntimeException e) {
            completer.future.setException(e);
        }
        return new ListenableFuture(completer.future);
    }
}
