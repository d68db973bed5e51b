package app.audio;

import android.app.Activity;
import android.content.Context;
import android.media.projection.MediaProjectionManager;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs with the RECORD_AUDIO answer of a playback start: asks the user's consent to capture the
 * device's playback (request code 41170). The consent's answer reaches the ProjectionResultCallback
 * left in AudioCapture.pendingProjectionResult.
 */
public final class ProjectionRequest implements Function1 {
    public final MethodChannel.Result result;
    public final AudioCapture capture;

    public ProjectionRequest(MethodChannel.Result result, AudioCapture capture) {
        this.result = result;
        this.capture = capture;
    }

    @Override
    public final Object invoke(Object granted) {
        if (!((Boolean) granted).booleanValue()) {
            result.error("permission_denied", "microphone", null);
            return Unit.INSTANCE;
        }
        Activity activity = capture.activity;
        Context context = capture.context;
        // The consent screen needs an activity to answer to.
        if (activity == null || context == null) {
            result.error("start_failed", "no activity", null);
            return Unit.INSTANCE;
        }
        // Only one consent may be asked at a time.
        if (capture.pendingProjectionResult != null) {
            result.error("start_failed", "playback capture already pending", null);
            return Unit.INSTANCE;
        }
        MediaProjectionManager manager =
            (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        capture.pendingProjectionResult = new ProjectionResultCallback(
            new CaptureStartCallback(capture, result), context, capture, manager);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), 41170);
        return Unit.INSTANCE;
    }
}
