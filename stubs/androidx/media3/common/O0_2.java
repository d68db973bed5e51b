// Stand-in for media3's TrackGroup under the name the code uses: a is its track count.
package androidx.media3.common;

public final class O0_2 {
    public int a;
}
