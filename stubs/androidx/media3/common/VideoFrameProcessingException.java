// Stand-in for media3's VideoFrameProcessingException.
package androidx.media3.common;

public class VideoFrameProcessingException extends Exception {
}
