// Stand-in for CameraX's AudioSettings: the audio source, sample rate, channel count and format a
// recording uses.
package settings;

public final class AudioSettings {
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
