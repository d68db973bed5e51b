// Stand-in for media3's AudioOutputProvider under the name the code uses.
package androidx.media3.exoplayer.audio;

public interface o_2 {
}
