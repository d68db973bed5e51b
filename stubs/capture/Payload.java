// Stand-in for a CameraX capture payload under the name the code uses.
package capture;

public class Payload {
}
