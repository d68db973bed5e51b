// Stand-in for media3's DrmSessionManager with its DrmSessionReference.
package androidx.media3.exoplayer.drm;

public interface DrmSessionManager {
    interface DrmSessionReference {
        void release();
    }
}
