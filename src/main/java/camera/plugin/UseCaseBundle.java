package camera.plugin;

import androidx.camera.core.ImageCapture;

/** The use cases a camera binds besides its preview and its video capture: the still image capture. */
public final class UseCaseBundle {
    public final ImageCapture imageCapture = new ImageCapture();
}
