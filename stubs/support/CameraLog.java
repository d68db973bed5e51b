// Stand-in for CameraX's Logger under the name the code uses; hands on to android.util.Log.
package support;

import android.util.Log;

public final class CameraLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
