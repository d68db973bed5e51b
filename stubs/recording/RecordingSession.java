// Stand-in for CameraX's Recorder (its in-progress recording state) under the name the code uses:
// finish ends the recording with a cause and an error code.
package recording;

public final class RecordingSession {
    public Object currentRecording;
    public Object stopReason;
    public Throwable pendingError;
    public int pendingCount;
    public Throwable finalError;
    public int finalCode;
    public boolean finished;

    public void finish(Throwable cause, int code) {
        finalError = cause;
        finalCode = code;
        finished = true;
        currentRecording = null;
    }
}
