// Stand-in for androidx.core's ContextCompat, handed on to the platform's Context.
package androidx.core.content;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import java.util.concurrent.Executor;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent);
        else context.startService(intent);
    }

    public static Executor getMainExecutor(Context context) {
        // Context.getMainExecutor exists only from API 28, while ContextCompat also covers older
        // levels.
        return context.getMainExecutor();
    }
}
