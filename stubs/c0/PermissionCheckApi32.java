// Stand-in for androidx.core's ActivityCompat.shouldShowRequestPermissionRationale (its Api32
// implementation) under the name the code uses; hands on to the platform's Activity.
package c0;

import android.app.Activity;

public final class PermissionCheckApi32 {
    /** True when the system would show a rationale for the permission. */
    public static boolean isGranted(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
