// Stand-in for CameraX's VideoCapture: the camera's frames go to its recorder; the applied target
// rotation decides the orientation of the recording.
package androidx.camera.video;

import androidx.camera.core.UseCase;

public final class VideoCapture extends UseCase {
    public final Recorder output;
    private Integer targetRotation;
    public volatile int appliedRotation;

    public VideoCapture(Recorder output) {
        this.output = output;
        output.source = this;
    }

    /** Sets the target rotation; false when it is already the current one. */
    public boolean updateTargetRotation(int rotation) {
        Integer current = targetRotation;
        if (current != null && current == rotation) {
            return false;
        }
        targetRotation = rotation;
        return true;
    }

    /** Hands the target rotation on to what the camera streams to the recorder. */
    public void applyRotation() {
        Integer rotation = targetRotation;
        appliedRotation = rotation != null ? rotation : 0;
    }
}
