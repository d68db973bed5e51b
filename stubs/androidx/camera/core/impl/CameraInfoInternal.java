// Stand-in for CameraX's CameraInfoInternal.
package androidx.camera.core.impl;

public final class CameraInfoInternal {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final int lensFacing;
    private final int sensorRotationDegrees;

    public CameraInfoInternal(int lensFacing, int sensorRotationDegrees) {
        this.lensFacing = lensFacing;
        this.sensorRotationDegrees = sensorRotationDegrees;
    }

    public int getSensorRotationDegrees() {
        return sensorRotationDegrees;
    }

    /**
     * How far the sensor image must turn to stand upright for a target of the given degrees: the
     * front lens is mirrored, so it turns the other way.
     */
    public int getSensorRotationDegrees(int targetDegrees) {
        return lensFacing == LENS_FACING_FRONT
                ? (sensorRotationDegrees + targetDegrees) % 360
                : (sensorRotationDegrees - targetDegrees + 360) % 360;
    }

    public int getLensFacing() {
        return lensFacing;
    }
}
