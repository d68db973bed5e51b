// Stand-in for CameraX's Preview.Builder under the name the code uses: Y is its options bundle,
// b() is build.
package L;

import u.Z_2;

import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableOptionsBundle;

public final class J_2 {
    public final int kind;
    public final MutableOptionsBundle Y = new MutableOptionsBundle();

    public J_2(int kind) {
        this.kind = kind;
    }

    public Z_2 b() {
        return new Z_2((Integer) Y.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION, 0));
    }
}
