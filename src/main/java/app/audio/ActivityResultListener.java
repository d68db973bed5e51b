package app.audio;

import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

public final class ActivityResultListener implements PluginRegistry.ActivityResultListener {
    public final AudioCapture helper;

    public ActivityResultListener(AudioCapture audioCapture) {
        this.helper = audioCapture;
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // request code of the screen capture consent activity
        if (requestCode != 41170) {
            return false;
        }
        // A matching result is consumed even with nothing pending. The callback is cleared before
        // it runs so it fires once.
        ProjectionResultCallback pending = this.helper.pendingStopResult;
        if (pending == null) {
            return true;
        }
        this.helper.pendingStopResult = null;
        pending.f(Integer.valueOf(resultCode), intent);
        return true;
    }
}
