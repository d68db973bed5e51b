package app.audio;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import androidx.core.content.ContextCompat;

import common.ProjectionReporter;

import io.cyvonor.ux.AudioProjectionService;

public final class ProjectionResultCallback implements F4.p_2 {
    public final CaptureStartCallback captureCallback;
    public final Context context;
    public final AudioCapture helper;
    public final MediaProjectionManager projectionManager;

    public ProjectionResultCallback(CaptureStartCallback captureStartCallback, Context context, AudioCapture audioCapture, MediaProjectionManager mediaProjectionManager) {
        this.captureCallback = captureStartCallback;
        this.context = context;
        this.helper = audioCapture;
        this.projectionManager = mediaProjectionManager;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        int intValue = ((Integer) obj).intValue();
        Intent intent = (Intent) obj2;
        CaptureStartCallback captureStartCallback = this.captureCallback;
        // -1 is RESULT_OK
        if (intValue == -1 && intent != null) {
            // The start callback is published on the service before the service is started, so it
            // is already in place when the service runs.
            ProjectionStartCallback previous = AudioProjectionService.pendingStart;
            ProjectionStartCallback projectionStartCallback = new ProjectionStartCallback(captureStartCallback, this.helper, this.projectionManager, intValue, intent);
            Context context = this.context;
            G4.h_2.e(context, "context");
            ProjectionReporter.report("superseded");
            AudioProjectionService.pendingStart = projectionStartCallback;
            // A SecurityException or IllegalStateException from starting the service is caught
            // here. A null message is replaced by denied or refused.
            try {
                ContextCompat.startForegroundService(context, new Intent(context, (Class<?>) AudioProjectionService.class));
            } catch (SecurityException e) {
                String message = e.getMessage();
                if (message == null) message = "denied";
                ProjectionReporter.report(message);
            } catch (IllegalStateException e) {
                String message = e.getMessage();
                if (message == null) message = "refused";
                ProjectionReporter.report(message);
            }
        } else {
            // A cancelled consent or a missing Intent reaches the capture callback as a null
            // projection with permission_denied.
            captureStartCallback.f(null, new ProjectionFailure("permission_denied", "playback capture"));
        }
        return v4.i_2.a;
    }
}
