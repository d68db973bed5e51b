// Stand-in for CameraX camera2's CaptureIntentPreviewQuirk: workaroundByCaptureIntentPreview tells
// whether the quirk asks for the preview capture intent.
package androidx.camera.camera2.internal.compat.quirk;

public interface CaptureIntentPreviewQuirk {
    boolean workaroundByCaptureIntentPreview();
}
