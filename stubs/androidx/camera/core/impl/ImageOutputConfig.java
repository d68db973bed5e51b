// Stand-in for CameraX's ImageOutputConfig: its options (the target rotation and the rotation the app
// asked for) and a use case's current config.
package androidx.camera.core.impl;

public final class ImageOutputConfig {
    public static final Config.Option OPTION_TARGET_ROTATION = new Config.Option("camerax.core.imageOutput.targetRotation");
    public static final Config.Option OPTION_APP_TARGET_ROTATION = new Config.Option("camerax.core.imageOutput.appTargetRotation");

    public Integer targetRotation;

    public int getTargetRotation(int valueIfMissing) {
        Integer rotation = targetRotation;
        return rotation != null ? rotation : valueIfMissing;
    }
}
