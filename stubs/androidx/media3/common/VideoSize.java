// Stand-in for media3's VideoSize under the name the code uses (d1_2 is its obfuscated name).
package androidx.media3.common;

public final class VideoSize extends d1_2 {
    public static final VideoSize UNKNOWN = new VideoSize(0, 0);

    public VideoSize(int width, int height) {
        super(width, height);
    }

    @Override
    public String toString() {
        return "VideoSize(" + a + "x" + b + ")";
    }
}
