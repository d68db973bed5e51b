package camera.plugin;

import android.view.Surface;

/**
 * The Surface rotation of a device orientation name. The names stand in the order of the camera's
 * orientation codes (portraitUp 0, landscapeRight 1, portraitDown 2, landscapeLeft 3), and each
 * code is the Surface rotation of that orientation; an unknown name is portraitUp.
 */
public final class CaptureOrientation {
    public static int fromName(String name) {
        switch (name) {
            case "landscapeRight":
                return Surface.ROTATION_90;
            case "portraitDown":
                return Surface.ROTATION_180;
            case "landscapeLeft":
                return Surface.ROTATION_270;
            default:
                return Surface.ROTATION_0;
        }
    }
}
