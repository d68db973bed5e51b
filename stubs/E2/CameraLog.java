// Stand-in for CameraX's Logger under the name the code uses; hands on to android.util.Log.
package E2;

import android.util.Log;

public final class CameraLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
