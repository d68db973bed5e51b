package camera.plugin;

import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * A camera's video recording: the VideoCapture use case with its recorder, the recording in flight
 * and its output file, and the reply that waits for the recording's end.
 */
public final class RecordingSession {
    public final Recorder recorder = new Recorder();
    public final VideoCapture videoCapture = new VideoCapture(recorder);
    public Recording activeRecording;
    public File outputFile;
    public Function1 stopCallback;

    /** Stops the recording in flight; its end still reaches the recording's listener. */
    public void stop() {
        Recording recording = activeRecording;
        if (recording != null) {
            recording.close();
        }
    }
}
