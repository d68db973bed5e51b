package app.audio;

import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProjectionStartCallback implements Function1 {
    public final CaptureStartCallback captureCallback;
    public final AudioCapture capture;
    public final MediaProjectionManager manager;
    public final int resultCode;
    public final Intent resultData;

    public ProjectionStartCallback(CaptureStartCallback captureCallback, AudioCapture capture, MediaProjectionManager manager, int resultCode, Intent resultData) {
        this.captureCallback = captureCallback;
        this.capture = capture;
        this.manager = manager;
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    /**
     * A non-null string is the failure message from starting the service and ends as start_failed.
     * Null means the projection can now be obtained.
     */
    @Override
    public final Object invoke(Object failureMessage) {
        MediaProjection mediaProjection;
        String message = (String) failureMessage;
        if (message != null) {
            this.captureCallback.invoke(null, new ProjectionFailure("start_failed", message));
        } else {
            MediaProjection projection = this.manager.getMediaProjection(this.resultCode, this.resultData);
            // A null projection is passed on and handled as a failed start.
            if (projection == null) {
                mediaProjection = null;
            } else {
                // The stop callback runs on the main handler. The projection is stored on the
                // AudioCapture before the capture callback runs.
                projection.registerCallback(new ProjectionStopCallback(this.capture), this.capture.mainHandler);
                this.capture.mediaProjection = projection;
                mediaProjection = projection;
            }
            this.captureCallback.invoke(mediaProjection, null);
        }
        return Unit.INSTANCE;
    }
}
