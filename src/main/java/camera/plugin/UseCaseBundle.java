package camera.plugin;

import u.ImageCaptureControl;

/** The use cases a camera binds besides its preview and its video capture: the still image capture. */
public final class UseCaseBundle {
    public final ImageCaptureControl imageCapture = new ImageCaptureControl();
}
