// Stand-in for media3's DefaultAudioSink offload callback owner: the sink it belongs to.
package androidx.media3.exoplayer.audio;

public class OffloadListener {
    public DefaultAudioSink sink;
}
