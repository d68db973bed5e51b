// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener under the name the code uses.
package imagereader;

public interface ImageAvailableListener {
    void onImageAvailable(ImageReaderSource reader);
}
