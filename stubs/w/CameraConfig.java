// Stand-in for CameraX's ImageOutputConfig (a use case's current config) under the name the code uses.
package w;

public final class CameraConfig {
    public Integer targetRotation;

    public int getTargetRotation(int valueIfMissing) {
        Integer rotation = targetRotation;
        return rotation != null ? rotation : valueIfMissing;
    }
}
