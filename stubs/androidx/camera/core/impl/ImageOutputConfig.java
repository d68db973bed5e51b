// Stand-in for CameraX's ImageOutputConfig options: the target rotation and the rotation the app
// asked for.
package androidx.camera.core.impl;

public final class ImageOutputConfig {
    public static final Config.Option OPTION_TARGET_ROTATION = new Config.Option("camerax.core.imageOutput.targetRotation");
    public static final Config.Option OPTION_APP_TARGET_ROTATION = new Config.Option("camerax.core.imageOutput.appTargetRotation");
}
