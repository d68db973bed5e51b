// Stand-in for CameraX's VideoCapture under the name the code uses: the camera's frames go to its
// recorder; the applied target rotation decides the orientation of the recording.
package L;

import u.CameraUseCase;

public final class VideoRecorderControl extends CameraUseCase {
    public final VideoRecorder output;
    private Integer targetRotation;
    public volatile int appliedRotation;

    public VideoRecorderControl(VideoRecorder output) {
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
