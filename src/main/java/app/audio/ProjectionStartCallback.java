package app.audio;

import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import kotlin.Unit;

public final class ProjectionStartCallback implements F4.l_2 {
    public final CaptureStartCallback captureCallback;
    public final AudioCapture helper;
    public final MediaProjectionManager manager;
    public final int resultCode;
    public final Intent resultData;

    public ProjectionStartCallback(CaptureStartCallback captureStartCallback, AudioCapture audioCapture, MediaProjectionManager mediaProjectionManager, int resultCode, Intent intent) {
        this.captureCallback = captureStartCallback;
        this.helper = audioCapture;
        this.manager = mediaProjectionManager;
        this.resultCode = resultCode;
        this.resultData = intent;
    }

    /**
     * A non-null string is the failure message from starting the service and ends as start_failed.
     * Null means the projection can now be obtained.
     */
    @Override
    public final Object a(Object obj) {
        MediaProjection mediaProjection;
        String str = (String) obj;
        if (str != null) {
            this.captureCallback.f(null, new ProjectionFailure("start_failed", str));
        } else {
            MediaProjection projection = this.manager.getMediaProjection(this.resultCode, this.resultData);
            // A null projection is passed on and handled as a failed start.
            if (projection == null) {
                mediaProjection = null;
            } else {
                // The stop callback runs on the main handler. The projection is stored on the
                // helper before the capture callback runs.
                projection.registerCallback(new ProjectionStopCallback(this.helper), this.helper.mainHandler);
                this.helper.mediaProjection = projection;
                mediaProjection = projection;
            }
            this.captureCallback.f(mediaProjection, null);
        }
        return Unit.INSTANCE;
    }
}
