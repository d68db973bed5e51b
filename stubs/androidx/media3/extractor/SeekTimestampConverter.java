// Stand-in for media3's BinarySearchSeeker.SeekTimestampConverter, as the FLAC seeker uses it.
package androidx.media3.extractor;

public interface SeekTimestampConverter {
    long timeUsToTargetTime(long timeUs);
}
