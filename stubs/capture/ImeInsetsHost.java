// Stand-in for CameraX's ImageCaptureException under the name the code uses.
package capture;

public class ImeInsetsHost extends Exception {
}
