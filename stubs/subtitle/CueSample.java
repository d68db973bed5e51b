// Stand-in for media3's SubtitleExtractor sample (time and encoded cues) under the name the code uses.
package subtitle;

public final class CueSample {
    public final long timeUs;
    public final byte[] data;

    public CueSample(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
