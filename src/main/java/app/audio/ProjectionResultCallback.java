package app.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import androidx.core.content.ContextCompat;

import common.ProjectionReporter;

import io.cyvonor.ux.AudioProjectionService;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ProjectionResultCallback implements Function2 {
    public final CaptureStartCallback captureCallback;
    public final Context context;
    public final AudioCapture capture;
    public final MediaProjectionManager projectionManager;

    public ProjectionResultCallback(CaptureStartCallback captureCallback, Context context, AudioCapture capture, MediaProjectionManager projectionManager) {
        this.captureCallback = captureCallback;
        this.context = context;
        this.capture = capture;
        this.projectionManager = projectionManager;
    }

    @Override
    public final Object invoke(Object code, Object data) {
        int resultCode = ((Integer) code).intValue();
        Intent intent = (Intent) data;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // The start callback is published on the service before the service is started, so it
            // is already in place when the service runs.
            ProjectionStartCallback projectionStartCallback = new ProjectionStartCallback(captureCallback, this.capture, this.projectionManager, resultCode, intent);
            Intrinsics.checkNotNullParameter(context, "context");
            ProjectionReporter.report("superseded");
            AudioProjectionService.pendingStart = projectionStartCallback;
            // A SecurityException or IllegalStateException from starting the service is caught
            // here. A null message is replaced by denied or refused.
            try {
                ContextCompat.startForegroundService(context, new Intent(context, AudioProjectionService.class));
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
            captureCallback.invoke(null, new ProjectionFailure("permission_denied", "playback capture"));
        }
        return Unit.INSTANCE;
    }
}
