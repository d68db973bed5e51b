// Stand-in for CameraX's DeviceQuirks under the name the code uses: the workarounds for this device.
// The stand-in camera device needs none, so the set is empty.
package registry;

import androidx.camera.core.impl.Quirks;

import java.util.Collections;

public final class QuirkRegistry {
    public static final Quirks quirks = new Quirks(Collections.emptyList());
}
