// Stand-in for CameraX's MediaSpec under the name the code uses.
package L;

public final class RecorderSpec {
    public final AudioSpec audio;

    public RecorderSpec(AudioSpec audio) {
        this.audio = audio;
    }
}
