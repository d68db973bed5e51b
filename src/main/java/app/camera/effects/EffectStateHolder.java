package app.camera.effects;

import guard.AccessGuard;

/**
 * Holder of the effects manager callback, a timestamp, a guard and a monitor object.
 */
public final class EffectStateHolder {

    /**
     * callback and timestamp are mutable and start null; mutex and monitor are fixed at
     * construction.
     */
    public CameraEffectsManager callback;
    public Long timestamp;

    public final AccessGuard mutex;

    public final Object monitor;
    public EffectStateHolder() {
        this.mutex = new AccessGuard();
        this.monitor = new Object();
    }
}
