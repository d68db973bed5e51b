package camera.plugin;

import androidx.camera.video.VideoRecordEvent;

import java.util.function.Consumer;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

/**
 * The app's own merged recording-event consumer: kind selects the job, target is its one argument.
 */
public final class RecordingListener implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public RecordingListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 8: when the session's recording is finalized, the session is cleared for the next one and
     * the waiting stop reply gets the file's path, or the failure.
     */
    @Override
    public void accept(Object event) {
        switch (kind) {
            case 8 -> {
                RecordingSession session = (RecordingSession) target;
                if (!(event instanceof VideoRecordEvent.Finalize finalize) || !finalize.outputFile.equals(session.outputFile)) {
                    return;
                }
                Function1 callback = session.stopCallback;
                session.activeRecording = null;
                session.outputFile = null;
                session.stopCallback = null;
                if (callback == null) {
                    return;
                }
                if (finalize.error == VideoRecordEvent.ERROR_NONE) {
                    callback.invoke(finalize.outputFile.getAbsolutePath());
                } else {
                    Throwable cause = finalize.cause != null ? finalize.cause : new IllegalStateException("Recording failed with error " + finalize.error);
                    callback.invoke(ResultKt.createFailure(cause));
                }
            }
            default -> throw new IllegalStateException("RecordingListener kind " + kind);
        }
    }
}
