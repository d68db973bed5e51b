// Stand-in for CameraX's VideoCapture under the name the code uses.
package capture;

public final class VideoRecorderControl {
}
