// Stand-in for media3's renderer capabilities listener under the name the code uses.
package androidx.media3.exoplayer.audio;

public interface V_2 {
    void onRendererCapabilitiesChanged();
}
