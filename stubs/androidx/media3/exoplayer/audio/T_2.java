// Stand-in for media3's DefaultAudioSink (its offload listener and flag) under the name the code uses.
package androidx.media3.exoplayer.audio;

public class T_2 {
    public N_2 j;
    public boolean N;
}
