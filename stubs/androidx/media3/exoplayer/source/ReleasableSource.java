// Stand-in for a media3 source-layer object that is released when it is done with.
package androidx.media3.exoplayer.source;

public class ReleasableSource {
    public void release() {
    }
}
