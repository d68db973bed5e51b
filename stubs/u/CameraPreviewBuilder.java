// Stand-in for CameraX's Preview.Builder under the name the code uses: mutableConfig is its options
// bundle.
package u;

import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableOptionsBundle;

public final class CameraPreviewBuilder {
    public final int kind;
    public final MutableOptionsBundle mutableConfig = new MutableOptionsBundle();

    public CameraPreviewBuilder(int kind) {
        this.kind = kind;
    }

    public CameraPreview build() {
        return new CameraPreview((Integer) mutableConfig.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION, 0));
    }
}
