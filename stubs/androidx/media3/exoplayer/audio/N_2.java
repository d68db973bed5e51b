// Stand-in for media3's DefaultAudioSink offload callback owner under the name the code uses.
package androidx.media3.exoplayer.audio;

public class N_2 {
    public T_2 b;
}
