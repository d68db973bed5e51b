// Stand-in for media3's AudioOffloadSupport: whether a format can be played offloaded.
package androidx.media3.exoplayer.audio;

public final class AudioOffloadSupport {
}
