// Stand-in for CameraX's Recorder: one recording at a time, fed by the VideoCapture it is the output
// of. mediaSpec is its (observable) media spec. Its in-progress recording state: finish ends the
// recording with a cause and an error code.
package androidx.camera.video;

import androidx.camera.core.impl.utils.CameraOrientationUtil;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import androidx.camera.core.impl.CameraInternal;

public final class Recorder {
    public final Object mediaSpec = new MediaSpec(new AudioSpec(1));
    volatile VideoCapture source;
    private Recording active;
    public Object currentRecording;
    public Object stopReason;
    public Throwable pendingError;
    public int pendingCount;
    public Throwable finalError;
    public int finalCode;
    public boolean finished;

    /** The current value of an observable spec (this stand-in's observable is the value itself). */
    public static Object currentValue(Object observable) {
        return observable;
    }

    synchronized Recording start(PendingRecording request, Executor executor, Consumer listener) {
        if (active != null) {
            throw new IllegalStateException("A recording is already in progress. Only one recording may be active at a time.");
        }
        File file = request.options.spec.file;
        VideoCapture source = this.source;
        CameraInternal camera = source != null && source.isActive() ? source.getCamera() : null;
        int degrees = camera != null
                ? camera.getCameraInfoInternal().getSensorRotationDegrees(CameraOrientationUtil.surfaceRotationToDegrees(source.appliedRotation))
                : 0;
        Recording recording = new Recording(this, file, executor, listener, request.audioEnabled, camera, degrees);
        active = recording;
        executor.execute(() -> listener.accept(new VideoRecordEvent.Start(file)));
        return recording;
    }

    synchronized void finished(Recording recording) {
        if (active == recording) {
            active = null;
        }
    }

    public void finish(Throwable cause, int code) {
        finalError = cause;
        finalCode = code;
        finished = true;
        currentRecording = null;
    }
}
