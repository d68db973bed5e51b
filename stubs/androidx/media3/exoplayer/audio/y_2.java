// Stand-in for media3's AudioSink.Listener under the name the code uses: told when an offloaded
// track's buffer runs low or the track is torn down.
package androidx.media3.exoplayer.audio;

public interface y_2 {
    void onOffloadBufferEmptying();
}
