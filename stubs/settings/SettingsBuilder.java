// Stand-in for CameraX's AudioSettings.Builder under the name the code uses: build fails while a
// value is missing.
package settings;

public final class SettingsBuilder {
    public final int kind;
    public final boolean flag;
    public Integer audioSource;
    public Integer sampleRate;
    public Integer channelCount;
    public Integer audioFormat;

    public SettingsBuilder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public AudioSettings build() {
        if (audioSource == null || sampleRate == null || channelCount == null || audioFormat == null) {
            throw new IllegalStateException("Missing required properties");
        }
        return new AudioSettings(audioSource, sampleRate, channelCount, audioFormat);
    }
}
