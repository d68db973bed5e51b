// Stand-in for media3's TrackGroup: length is its track count.
package androidx.media3.common;

public final class TrackGroup {
    public int length;
}
