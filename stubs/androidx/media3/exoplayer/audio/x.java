// Stand-in for media3's AudioSink.WriteException under the name the code uses: the error code the
// audio track gave.
package androidx.media3.exoplayer.audio;

public final class x extends Exception {
    public final int errorCode;

    public x(int errorCode) {
        super("AudioTrack write failed: " + errorCode);
        this.errorCode = errorCode;
    }
}
