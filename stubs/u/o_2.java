// Stand-in for CameraX's CameraSelector defaults under the name the code uses: b the front lens,
// c the back lens.
package u;

import androidx.camera.core.CameraSelector;

import w.CameraInfoWrapper;

public final class o_2 {
    public static final o_2 b = new o_2(CameraInfoWrapper.LENS_FACING_FRONT);
    public static final o_2 c = new o_2(CameraInfoWrapper.LENS_FACING_BACK);

    public final int lensFacing;

    private o_2(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public CameraSelector selector() {
        return lensFacing == CameraInfoWrapper.LENS_FACING_FRONT
                ? CameraSelector.DEFAULT_FRONT_CAMERA
                : CameraSelector.DEFAULT_BACK_CAMERA;
    }
}
