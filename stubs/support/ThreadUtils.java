// Stand-in for CameraX's Threads under the name the code uses.
package support;

import android.os.Looper;

public final class ThreadUtils {
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) throw new IllegalStateException("Not in application's main thread");
    }
}
