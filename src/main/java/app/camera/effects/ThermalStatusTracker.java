package app.camera.effects;

/**
 * Keeps the thermal source and the last thermal status it reported (a PowerManager THERMAL_STATUS_* value).
 */
public final class ThermalStatusTracker {

    public final Object lock = new Object();
    public PowerMonitor source;
    public Integer lastStatus;

    public void accept(int status) {
        synchronized (lock) {
            lastStatus = status;
        }
    }
}
