// Stand-in for CameraX's CameraOrientationUtil.surfaceRotationToDegrees under the name the code uses.
package E2;

public final class RotationUtils {
    public static int toDegrees(int rotation) {
        switch (rotation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                throw new IllegalArgumentException("Unsupported surface rotation: " + rotation);
        }
    }
}
