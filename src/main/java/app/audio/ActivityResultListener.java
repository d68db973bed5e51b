package app.audio;

import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

public final class ActivityResultListener implements PluginRegistry.ActivityResultListener {
    public final AudioCapture capture;

    public ActivityResultListener(AudioCapture capture) {
        this.capture = capture;
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // request code of the screen capture consent activity
        if (requestCode != 41170) {
            return false;
        }
        // A matching result is consumed even with nothing pending. The callback is cleared before
        // it runs so it fires once.
        ProjectionResultCallback pending = this.capture.pendingProjectionResult;
        if (pending == null) {
            return true;
        }
        this.capture.pendingProjectionResult = null;
        pending.invoke(Integer.valueOf(resultCode), intent);
        return true;
    }
}
