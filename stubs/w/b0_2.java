// Stand-in for CameraX's ImageOutputConfig options under the name the code uses: E the target
// rotation, F the rotation the app asked for.
package w;

import androidx.camera.core.impl.Config;

public final class b0_2 {
    public static final Config.Option E = new Config.Option("camerax.core.imageOutput.targetRotation");
    public static final Config.Option F = new Config.Option("camerax.core.imageOutput.appTargetRotation");
}
