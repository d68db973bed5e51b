// Stand-in for CameraX's AudioSpec under the name the code uses: audioSource is the channel count
// (0: no audio).
package L;

public final class AudioSpec {
    public final int audioSource;

    public AudioSpec(int audioSource) {
        this.audioSource = audioSource;
    }
}
