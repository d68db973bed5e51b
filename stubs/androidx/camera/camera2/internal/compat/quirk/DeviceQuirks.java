// Stand-in for CameraX's DeviceQuirks: the workarounds for this device.
// The stand-in camera device needs none, so the set is empty.
package androidx.camera.camera2.internal.compat.quirk;

import androidx.camera.core.impl.Quirks;

import java.util.Collections;

public final class DeviceQuirks {
    public static final Quirks quirks = new Quirks(Collections.emptyList());
}
