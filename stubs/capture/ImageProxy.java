// Stand-in for CameraX's ImageProxy under the name the code uses.
package capture;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();
}
