// Stand-in for datatransport's Logging; hands on to android.util.Log.
package com.google.android.datatransport.runtime.logging;

import android.util.Log;

public final class Logging {
    /**
     * This stub never shortens the joined tag, unlike datatransport, which cuts it to 23
     * characters before API 26.
     */
    public static String getTag(String tag) {
        return "TRuntime." + tag;
    }

    public static void d(String tag, String format, Object argument) {
        String fullTag = getTag(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(format, argument));
        }
    }

    public static void e(String tag, String message, Throwable error) {
        String fullTag = getTag(tag);
        if (Log.isLoggable(fullTag, Log.ERROR)) {
            Log.e(fullTag, message, error);
        }
    }
}
