// Stand-in for concurrent-futures' CallbackToFutureAdapter.Resolver under the name the code uses:
// runCaptureAction is its attachCompleter.
package completer;

public interface OptionsResolver {
    Object runCaptureAction(CallbackCompleter completer);
}
