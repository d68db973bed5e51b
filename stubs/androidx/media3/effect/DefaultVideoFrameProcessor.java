// Stand-in for media3's DefaultVideoFrameProcessor: its listener executor.
package androidx.media3.effect;

import java.util.concurrent.Executor;

public final class DefaultVideoFrameProcessor {
    public Executor listenerExecutor;
}
