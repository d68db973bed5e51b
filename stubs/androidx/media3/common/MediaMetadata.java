// Stand-in for media3's MediaMetadata under the name the code uses: K = EMPTY.
package androidx.media3.common;

public final class MediaMetadata {
    public static final MediaMetadata K = new MediaMetadata();

    private MediaMetadata() {
    }
}
