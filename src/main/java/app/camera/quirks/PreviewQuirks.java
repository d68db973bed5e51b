/*
 * Preview sizing helpers: the device's repeating-stream quirk for video recording, looked up once
 * per instance, plus a shared area comparator and a minimum preview size.
 */
package app.camera.quirks;

import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.RepeatingStreamConstraintForVideoRecordingQuirk;
import androidx.camera.core.impl.utils.CompareSizesByArea;

public final class PreviewQuirks {
    /** Looked up from the device quirks; null when the quirk is not present. */
    public final RepeatingStreamConstraintForVideoRecordingQuirk repeatingStreamQuirk =
            (RepeatingStreamConstraintForVideoRecordingQuirk) DeviceQuirks.quirks.get(RepeatingStreamConstraintForVideoRecordingQuirk.class);

    /**
     * Orders sizes by pixel area, width times height, rather than by either side alone.
     */
    public static final CompareSizesByArea COMPARE_SIZES_BY_AREA = new CompareSizesByArea(false);

    /**
     * 320 by 240 gives an area of 76,800 pixels, which is the value the area comparator weighs it
     * by.
     */
    public static final Size MIN_PREVIEW_SIZE = new Size(320, 240);
}
