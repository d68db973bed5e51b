// Stand-in for CameraX core's IncorrectJpegMetadataQuirk (a device workaround marker).
package androidx.camera.core.internal.compat.quirk;

public final class IncorrectJpegMetadataQuirk {
}
