// Stand-in for CameraX's Camera2CapturePipeline.ResultListener under the name the code uses: its
// future completes through the completer it keeps.
package capture;

import completer.CallbackCompleter;
import completer.CompleterFuture;

import support.CallbackToFutureAdapter;

public final class ResultListener {
    public final Object checker;
    public final CompleterFuture future;
    public CallbackCompleter completer;

    public ResultListener(Object checker) {
        this.checker = checker;
        this.future = new CompleterFuture(CallbackToFutureAdapter.getFuture(completer -> {
            this.completer = completer;
            return "waitFor3AResult";
        }));
    }
}
