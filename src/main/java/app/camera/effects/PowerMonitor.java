package app.camera.effects;

import android.content.Context;
import android.os.PowerManager;

/**
 * The power manager with the thermal listener installed on it; closing removes the listener.
 */
public final class PowerMonitor implements AutoCloseable {

    public final PowerManager powerManager;
    public PowerManager.OnThermalStatusChangedListener listener;

    public PowerMonitor(Context context) {
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public void close() {
        PowerManager.OnThermalStatusChangedListener installed = listener;
        listener = null;
        if (installed != null) {
            powerManager.removeThermalStatusListener(installed);
        }
    }
}
