package camera.plugin;

import L.ActiveRecording;
import L.VideoRecorder;
import L.VideoRecorderControl;

import java.io.File;

/**
 * A camera's video recording: the VideoCapture use case with its recorder, the recording in flight
 * and its output file, and the reply that waits for the recording's end.
 */
public final class RecordingSession {
    public final VideoRecorder recorder = new VideoRecorder();
    public final VideoRecorderControl videoCapture = new VideoRecorderControl(recorder);
    public ActiveRecording activeRecording;
    public File outputFile;
    public F4.l_2 stopCallback;

    /** Stops the recording in flight; its end still reaches the recording's listener. */
    public void stop() {
        ActiveRecording recording = activeRecording;
        if (recording != null) {
            recording.close();
        }
    }
}
