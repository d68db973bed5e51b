/*
 * Computes two booleans from CameraX quirk sets once, in the constructor, with variant choosing
 * which quirks feed each flag. Variant 1 checks auto-flash underexposure. Variant 2 checks preview
 * capture intent and video snapshot failure. Any other value checks auto-flash capture failure
 * plus the device-wide auto-flash AE crash quirk.
 */
package app.camera.quirks;

import androidx.camera.camera2.internal.compat.quirk.AutoFlashUnderExposedQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;
import androidx.camera.core.impl.Quirks;

import java.util.ArrayList;

/**
 * Two capture flags derived from camera quirks; {@code variant} selects which quirks are checked.
 */
public final class CaptureQuirkFlags {
    /**
     * Not final, unlike quirkApplies, so it can still change after construction.
     */
    public boolean flashQuirkApplies;
    public final boolean quirkApplies;

    public CaptureQuirkFlags(Quirks quirks, int variant) {
        switch (variant) {
            case 1:
                // Variant 1 always leaves the flash flag false, and only the underexposure quirk
                // decides quirkApplies.
                this.flashQuirkApplies = false;
                // get returns null when the quirk is absent, so the flag is true only when an
                // instance exists.
                this.quirkApplies = quirks.get(AutoFlashUnderExposedQuirk.class) != null;
                return;
            case 2:
                // applies if any preview-intent quirk asks for the workaround
                ArrayList previewQuirks = quirks.getAll(CaptureIntentPreviewQuirk.class);
                boolean workaroundApplies = false;
                // Stops at the first quirk that asks for the workaround. An empty list leaves the
                // flag false.
                for (Object quirk : previewQuirks) {
                    if (((CaptureIntentPreviewQuirk) quirk).workaroundByCaptureIntentPreview()) {
                        workaroundApplies = true;
                        break;
                    }
                }
                this.quirkApplies = workaroundApplies;
                // Here the flash flag is driven by the video snapshot quirk, not by any flash
                // quirk.
                this.flashQuirkApplies = quirks.contains(ImageCaptureFailedForVideoSnapshotQuirk.class);
                return;
            // Any variant other than 1 or 2, including 0 or a negative number, takes this branch.
            default:
                this.quirkApplies = quirks.contains(ImageCaptureFailWithAutoFlashQuirk.class);
                // Unlike the other checks, this one consults the global DeviceQuirks rather than
                // the quirks passed in.
                this.flashQuirkApplies = DeviceQuirks.quirks.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null;
                return;
        }
    }
}
