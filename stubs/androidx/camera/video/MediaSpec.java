// Stand-in for CameraX's MediaSpec.
package androidx.camera.video;

public final class MediaSpec {
    public final AudioSpec audio;

    public MediaSpec(AudioSpec audio) {
        this.audio = audio;
    }
}
