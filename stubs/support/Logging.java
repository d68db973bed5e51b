// Stand-in for datatransport's Logging under the name the code uses; hands on to android.util.Log.
package support;

import android.util.Log;

public final class Logging {
    public static String tag(String tag) {
        return "TRuntime." + tag;
    }

    public static void debug(String tag, String format, Object argument) {
        String fullTag = tag(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(format, argument));
        }
    }

    public static void error(String tag, String message, Throwable error) {
        String fullTag = tag(tag);
        if (Log.isLoggable(fullTag, Log.ERROR)) {
            Log.e(fullTag, message, error);
        }
    }
}
