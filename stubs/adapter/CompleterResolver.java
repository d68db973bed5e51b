// Stand-in for concurrent-futures' CallbackToFutureAdapter.Resolver under the name the code uses:
// setResult is its attachCompleter.
package adapter;

import completer.CallbackCompleter;

public interface CompleterResolver {
    Object setResult(CallbackCompleter completer);
}
