// Stand-in for media3's Util background executor under the name the code uses: w() gives one
// shared background thread.
package androidx.media3.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a_2 {
    private static ExecutorService executor;

    public static synchronized ExecutorService w() {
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
