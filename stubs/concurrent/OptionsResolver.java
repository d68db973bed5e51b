// Stand-in for concurrent-futures' CallbackToFutureAdapter.Resolver under the name the code uses:
// completeFuture is its attachCompleter.
package concurrent;

public interface OptionsResolver {
    Object completeFuture(CallbackCompleter completer);
}
