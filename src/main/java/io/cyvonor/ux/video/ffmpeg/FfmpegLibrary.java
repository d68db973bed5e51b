/*
 * Loads the ffmpegJNI native library once per process and puts every native query behind that
 * load. Callers get 0, an empty string or false instead of a link error when the library is
 * missing. The lock and the two flags make the first caller do the load, and later callers reuse
 * its outcome.
 */
package io.cyvonor.ux.video.ffmpeg;

import android.util.Log;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

/** Loads the ffmpeg JNI library. */
public abstract class FfmpegLibrary {
  public static final Object lock = new Object();

  @GuardedBy("lock")
  public static boolean nativeLoadAttempted;
  @GuardedBy("lock")
  public static boolean nativeLoaded;

  public static int getInputBufferPaddingSize() {
    return loadLibrary() ? ffmpegGetInputBufferPaddingSize() : 0;
  }

  public static String getVersion() {
    return loadLibrary() ? ffmpegGetVersion() : "";
  }

  public static boolean loadLibrary() {
    synchronized (lock) {
      // A failed load is not retried, because the attempt flag stays set and later calls just
      // return false.
      if (!nativeLoadAttempted) {
        nativeLoadAttempted = true;
        try {
          System.loadLibrary("ffmpegJNI");
          nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
          nativeLoaded = false;
          Log.w("UxFfmpeg", "libffmpegJNI.so missing for this ABI; falling back to MediaCodec");
        }
      }
      return nativeLoaded;
    }
  }

  public static boolean supportsMimeType(@Nullable String mimeType) {
    if (mimeType == null || !loadLibrary()) {
      return false;
    }
    // Only video/avc maps to an ffmpeg codec name, so any other MIME type returns false without a
    // native query.
    String codecName = mimeType.equals("video/avc") ? "h264" : null;
    if (codecName == null) {
      return false;
    }
    return ffmpegHasDecoder(codecName);
  }

  private static native int ffmpegGetInputBufferPaddingSize();

  private static native @Nullable String ffmpegGetVersion();

  private static native boolean ffmpegHasDecoder(String codecName);

}
