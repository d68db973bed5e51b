// Stand-in for media3's DrmSessionManager.DrmSessionReference under the name the code uses.
package androidx.media3.exoplayer.drm;

public interface o_2 {
    void release();
}
