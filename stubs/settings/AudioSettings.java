// Stand-in for CameraX's AudioSettings: the audio source, sample rate, channel count and format a
// recording uses, and the sample rates that audio commonly runs at.
package settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AudioSettings {
    public static final List COMMON_SAMPLE_RATES = Collections.unmodifiableList(Arrays.asList(48000, 44100, 22050, 11025, 8000, 4800));
    public final int audioSource;
    public final int sampleRate;
    public final int channelCount;
    public final int audioFormat;

    public AudioSettings(int audioSource, int sampleRate, int channelCount, int audioFormat) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.audioFormat = audioFormat;
    }
}
