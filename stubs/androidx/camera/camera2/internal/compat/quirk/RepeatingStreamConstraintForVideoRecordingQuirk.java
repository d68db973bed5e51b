// Stand-in for CameraX camera2's RepeatingStreamConstraintForVideoRecordingQuirk (a device workaround marker).
package androidx.camera.camera2.internal.compat.quirk;

public final class RepeatingStreamConstraintForVideoRecordingQuirk {
}
