// Stand-in for media3's AudioSink.Listener: told when an offloaded
// track's buffer runs low or the track is torn down.
package androidx.media3.exoplayer.audio;

public interface AudioSinkListener {
    void onOffloadBufferEmptying();
}
