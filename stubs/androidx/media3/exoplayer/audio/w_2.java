// Stand-in for media3's AudioSink.ConfigurationException under the name the code uses.
package androidx.media3.exoplayer.audio;

public final class w_2 extends Exception {
}
