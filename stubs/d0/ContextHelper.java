// Stand-in for androidx.core's ContextCompat / PermissionChecker under the name the code uses;
// hands on to the platform's Context.
package d0;

import android.content.Context;
import android.os.Process;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public final class ContextHelper {
    /** ContextCompat.checkSelfPermission: 0 when granted, -1 when not. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** PermissionChecker.checkSelfPermission: 0 when granted, -1 (PERMISSION_DENIED) when not. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == 0 ? 0 : -1;
    }

    /** ContextCompat.getMainExecutor. */
    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
