// Stand-in for CameraX camera2's ImageCaptureFailedForVideoSnapshotQuirk (a device workaround marker).
package androidx.camera.camera2.internal.compat.quirk;

public final class ImageCaptureFailedForVideoSnapshotQuirk {
}
