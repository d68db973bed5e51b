// Stand-in for CameraX's PendingRecording.
package androidx.camera.video;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class PendingRecording {
    public final Context context;
    public final Recorder recorder;
    public final OutputOptions options;
    /**
     * Audio is a plain flag here, while CameraX's withAudioEnabled also checks the audio
     * permission.
     */
    public boolean audioEnabled;

    public PendingRecording(Context context, Recorder recorder, OutputOptions options) {
        this.context = context;
        this.recorder = recorder;
        this.options = options;
    }

    public Recording start(Executor executor, Consumer listener) {
        return recorder.start(this, executor, listener);
    }
}
