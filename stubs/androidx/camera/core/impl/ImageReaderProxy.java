// Stand-in for CameraX's ImageReaderProxy.
package androidx.camera.core.impl;

import androidx.camera.core.ImageProxy;

public interface ImageReaderProxy {
    ImageProxy acquireLatestImage();

    /** Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener. */
    interface OnImageAvailableListener {
        void onImageAvailable(ImageReaderProxy reader);
    }
}
