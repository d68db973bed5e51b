// Stand-in for CameraX's CameraRepository and the camera devices behind it. The devices come from
// the configuration in the system property "ux.camera.devices": a comma-separated list of
// lens:sensorOrientation:WIDTHxHEIGHT (lens "front" or "back"; the size is the sensor's output).
package androidx.camera.core.impl;

import android.util.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CameraRepository {
    public static final String PROPERTY = "ux.camera.devices";
    public static final String DEFAULT_DEVICES = "back:90:1920x1080,front:270:1280x720";

    private final List<CameraInternal> cameras;

    public CameraRepository(String configuration) {
        List<CameraInternal> found = new ArrayList<>();
        for (String device : configuration.split(",")) {
            String[] parts = device.trim().split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("camera device must be lens:orientation:WxH, not " + device);
            }
            int lensFacing = parts[0].equals("front") ? CameraInfoInternal.LENS_FACING_FRONT : CameraInfoInternal.LENS_FACING_BACK;
            String[] size = parts[2].split("x");
            found.add(new CameraInternal(String.valueOf(found.size()),
                    new CameraInfoInternal(lensFacing, Integer.parseInt(parts[1])),
                    new Size(Integer.parseInt(size[0]), Integer.parseInt(size[1]))));
        }
        this.cameras = Collections.unmodifiableList(found);
    }

    public List<CameraInternal> getCameras() {
        return cameras;
    }
}
