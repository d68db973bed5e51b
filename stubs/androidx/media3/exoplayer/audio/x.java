// Stand-in for media3's AudioSink.WriteException under the name the code uses.
package androidx.media3.exoplayer.audio;

public final class x extends Exception {
}
