// Stand-in for CameraX's AudioSpec under the name the code uses: source, source format and channel
// count (-1 when unspecified) and the sample-rate range (SAMPLE_RATE_UNSPECIFIED when unspecified).
package recording;

import android.util.Range;

public final class AudioSpec {
    public static final Range<Integer> SAMPLE_RATE_UNSPECIFIED = new Range<>(0, 0);
    public int source = -1;
    public int sourceFormat = -1;
    public int channelCount = -1;
    public Range<Integer> sampleRate = SAMPLE_RATE_UNSPECIFIED;
}
