// Stand-in for CameraX's Camera2CapturePipeline.ResultListener under the name the code uses: its
// future completes through the completer it keeps.
package capture;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import completer.CompleterFuture;

public final class ResultListener {
    public final Object checker;
    public final CompleterFuture future;
    public Completer completer;

    public ResultListener(Object checker) {
        this.checker = checker;
        this.future = new CompleterFuture(CallbackToFutureAdapter.getFuture(completer -> {
            this.completer = completer;
            return "waitFor3AResult";
        }));
    }
}
