// Stand-in for CameraX's ImageOutputConfig options under the name the code uses: E the target
// rotation, F the rotation the app asked for.
package w;

public final class b0_2 {
    public static final c_2 E = new c_2("camerax.core.imageOutput.targetRotation");
    public static final c_2 F = new c_2("camerax.core.imageOutput.appTargetRotation");
}
