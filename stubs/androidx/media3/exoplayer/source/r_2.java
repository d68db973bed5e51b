// Stand-in for a media3 source-layer object under the name the code uses: c() releases it.
package androidx.media3.exoplayer.source;

public class r_2 {
    public void c() {
    }
}
