// Stand-in for androidx.core's ActivityCompat, handed on to the platform's Activity: requestPermissions
// and the per-API-level shouldShowRequestPermissionRationale implementations.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static final class Api32Impl {
        /** True when the system would show a rationale for the permission. */
        public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }

    public static final class Api31Impl {
        /** True when the system would show a rationale for the permission. */
        public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }

    public static final class Api23Impl {
        /** True when the system would show a rationale for the permission. */
        public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }
}
