package io.cyvonor.ux;

/**
 * Hands the device orientation to libux, where the Dart side reads the latest value. The library
 * is loaded by UrlLauncherPlugin.
 */
public final class SensorBridge {
    private SensorBridge() {
    }

    /** The device's rotation in quarter turns (0 to 3). */
    public static native void nSetDeviceOrientation(int quarterTurns);
}
