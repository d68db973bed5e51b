// Stand-in for androidx.core's ContextCompat.getMainExecutor under the name the code uses.
package d0;

import android.content.Context;

import java.util.concurrent.Executor;

public final class g_2 {
    public static Executor c(Context context) {
        return context.getMainExecutor();
    }
}
