// Stand-in for androidx.core's ContextCompat.getMainExecutor under the name the code uses.
package executors;

import android.content.Context;

import java.util.concurrent.Executor;

public final class MainExecutors {
    public static Executor of(Context context) {
        return context.getMainExecutor();
    }
}
