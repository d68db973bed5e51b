// Stand-in for CameraX's AudioSpec: audioSource is the channel count (0: no audio).
package androidx.camera.video;

public final class AudioSpec {
    public final int audioSource;

    public AudioSpec(int audioSource) {
        this.audioSource = audioSource;
    }
}
