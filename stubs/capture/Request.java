// Stand-in for a CameraX capture request under the name the code uses.
package capture;

public class Request {
}
