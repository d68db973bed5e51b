// Stand-in for media3's SubtitleExtractor sample (time and encoded cues).
package androidx.media3.extractor.text;

public final class CueSample {
    public final long timeUs;
    public final byte[] data;

    public CueSample(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
