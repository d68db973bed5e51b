// Stand-in for CameraX's RequestWithCallback under the name the code uses.
package imaging;

public class CaptureHandler {
    public CaptureState state;
}
