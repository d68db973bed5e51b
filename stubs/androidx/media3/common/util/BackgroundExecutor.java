// Stand-in for media3's BackgroundExecutor: get() gives one shared background thread.
package androidx.media3.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lazily makes one daemon thread that every caller of get shares.
 */
public final class BackgroundExecutor {
    private static ExecutorService executor;

    public static synchronized ExecutorService get() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "media3-util");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
