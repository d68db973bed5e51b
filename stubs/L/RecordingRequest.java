// Stand-in for CameraX's PendingRecording under the name the code uses.
package L;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class RecordingRequest {
    public final Context context;
    public final VideoRecorder recorder;
    public final RecordingOptions options;
    public boolean audioEnabled;

    public RecordingRequest(Context context, VideoRecorder recorder, RecordingOptions options) {
        this.context = context;
        this.recorder = recorder;
        this.options = options;
    }

    public ActiveRecording start(Executor executor, Consumer listener) {
        return recorder.start(this, executor, listener);
    }
}
