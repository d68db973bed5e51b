// Stand-in for media3's FlacStreamMetadata under the name the code uses: sample rate and sample count.
package extractor;

public final class StreamMetadata {
    public int sampleRate;
    public long totalSamples;
}
