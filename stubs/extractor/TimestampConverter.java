// Stand-in for media3's FLAC seek timestamp converter under the name the code uses.
package extractor;

public interface TimestampConverter {
    long scaleTimestamp(long timeUs);
}
