// Stand-in for media3's AudioOutputProvider.
package androidx.media3.exoplayer.audio;

public interface AudioOutputProvider {
}
