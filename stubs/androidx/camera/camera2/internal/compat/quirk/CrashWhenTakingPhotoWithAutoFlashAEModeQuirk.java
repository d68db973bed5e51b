// Stand-in for CameraX camera2's CrashWhenTakingPhotoWithAutoFlashAEModeQuirk (a device workaround marker).
package androidx.camera.camera2.internal.compat.quirk;

public final class CrashWhenTakingPhotoWithAutoFlashAEModeQuirk {
}
