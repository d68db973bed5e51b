// Stand-in for media3's DefaultAudioSink: its offload listener and whether the offloaded
// presentation's end was handled.
package androidx.media3.exoplayer.audio;

public class DefaultAudioSink {
    public OffloadListener offloadListener;
    public boolean handledOffloadOnPresentationEnded;
}
