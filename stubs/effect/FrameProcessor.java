// Stand-in for media3's DefaultVideoFrameProcessor under the name the code uses: its listener executor.
package effect;

import java.util.concurrent.Executor;

public final class FrameProcessor {
    public Executor listenerExecutor;
}
