package app.camera.effects;

import callbacks.StatusCallback;

import android.os.PowerManager;

/**
 * Forwards thermal status changes to a {@link StatusCallback}.
 */
public final class ThermalStatusListener implements PowerManager.OnThermalStatusChangedListener {
    public final StatusCallback callback;
    public ThermalStatusListener(StatusCallback callback) {
        this.callback = callback;
    }
    @Override public void onThermalStatusChanged(int status) {
        // The raw PowerManager thermal status int is passed through unchanged.
        this.callback.onStatus(status);
    }
}
