// Stand-in for androidx.core's PermissionChecker, handed on to the platform's Context.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;

    /** PERMISSION_GRANTED when granted, PERMISSION_DENIED when not. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == 0 ? PERMISSION_GRANTED : PERMISSION_DENIED;
    }
}
