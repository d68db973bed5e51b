// Stand-in for media3's AudioSink.WriteException.
package androidx.media3.exoplayer.audio;

public final class AudioSinkWriteException extends Exception {
}
