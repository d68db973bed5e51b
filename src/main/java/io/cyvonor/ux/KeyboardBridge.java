package io.cyvonor.ux;

/**
 * Hands the keyboard insets, in dp, to libux, where the Dart side reads the latest values. The
 * library is loaded by UrlLauncherPlugin.
 */
public final class KeyboardBridge {
    private KeyboardBridge() {
    }

    /** The keyboard height shown now (it moves during an animation). */
    public static native void nSetHeight(double height);

    /** The keyboard height the system reports, 0 once the keyboard is hidden. */
    public static native void nSetSystemHeight(double height);

    /** An animation of the keyboard towards height, lasting the given seconds. */
    public static native void nSetAnim(double height, double seconds);
}
