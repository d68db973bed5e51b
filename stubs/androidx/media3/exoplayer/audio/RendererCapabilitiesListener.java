// Stand-in for media3's renderer capabilities listener.
package androidx.media3.exoplayer.audio;

public interface RendererCapabilitiesListener {
    void onRendererCapabilitiesChanged();
}
