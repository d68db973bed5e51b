// Stand-in for CameraX camera2's AutoFlashUnderExposedQuirk (a device workaround marker).
package androidx.camera.camera2.internal.compat.quirk;

public final class AutoFlashUnderExposedQuirk {
}
