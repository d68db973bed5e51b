// Stand-in for CameraX's AudioSpec: audioSource is the channel count (0: no audio); source, source
// format and channel count (-1 when unspecified) and the sample-rate range (SAMPLE_RATE_UNSPECIFIED
// when unspecified) are what the audio settings are resolved from.
package androidx.camera.video;

import android.util.Range;

public final class AudioSpec {
    public static final Range<Integer> SAMPLE_RATE_UNSPECIFIED = new Range<>(0, 0);
    public final int audioSource;
    public int source = -1;
    public int sourceFormat = -1;
    public int channelCount = -1;
    public Range<Integer> sampleRate = SAMPLE_RATE_UNSPECIFIED;

    public AudioSpec(int audioSource) {
        this.audioSource = audioSource;
    }
}
