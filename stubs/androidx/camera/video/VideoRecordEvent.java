// Stand-in for CameraX's VideoRecordEvent: Start when a recording begins, Finalize when its file is
// done (error 0) or failed.
package androidx.camera.video;

import java.io.File;

public abstract class VideoRecordEvent {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_VALID_DATA = 8;

    public final File outputFile;

    VideoRecordEvent(File outputFile) {
        this.outputFile = outputFile;
    }

    public static final class Start extends VideoRecordEvent {
        Start(File outputFile) {
            super(outputFile);
        }
    }

    public static final class Finalize extends VideoRecordEvent {
        public final int error;
        public final Throwable cause;

        Finalize(File outputFile, int error, Throwable cause) {
            super(outputFile);
            this.error = error;
            this.cause = cause;
        }
    }
}
