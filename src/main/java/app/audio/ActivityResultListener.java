package app.audio;

import android.content.Intent;

public final class ActivityResultListener implements g4.q_2 {
    public final AudioCapture helper;

    public ActivityResultListener(AudioCapture audioCapture) {
        this.helper = audioCapture;
    }

    @Override
    public final boolean a(int requestCode, int resultCode, Intent intent) {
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
