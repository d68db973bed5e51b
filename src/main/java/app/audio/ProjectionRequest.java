package app.audio;

import android.app.Activity;
import android.content.Context;
import android.media.projection.MediaProjectionManager;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;

/**
 * Runs with the RECORD_AUDIO answer of a playback start: asks the user's consent to capture the
 * device's playback (request code 41170). The consent's answer reaches the ProjectionResultCallback
 * left in AudioCapture.pendingStopResult.
 */
public final class ProjectionRequest implements F4.l_2 {
    public final MethodChannel.Result result;
    public final AudioCapture helper;

    public ProjectionRequest(MethodChannel.Result methodResult, AudioCapture audioCapture) {
        this.result = methodResult;
        this.helper = audioCapture;
    }

    @Override
    public final Object a(Object obj) {
        MethodChannel.Result methodResult = this.result;
        if (!((Boolean) obj).booleanValue()) {
            methodResult.error("permission_denied", "microphone", null);
            return Unit.INSTANCE;
        }
        AudioCapture audioCapture = this.helper;
        Activity activity = audioCapture.activity;
        Context context = audioCapture.context;
        // The consent screen needs an activity to answer to.
        if (activity == null || context == null) {
            methodResult.error("start_failed", "no activity", null);
            return Unit.INSTANCE;
        }
        // Only one consent may be asked at a time.
        if (audioCapture.pendingStopResult != null) {
            methodResult.error("start_failed", "playback capture already pending", null);
            return Unit.INSTANCE;
        }
        MediaProjectionManager manager =
            (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        audioCapture.pendingStopResult = new ProjectionResultCallback(
            new CaptureStartCallback(audioCapture, methodResult), context, audioCapture, manager);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), 41170);
        return Unit.INSTANCE;
    }
}
