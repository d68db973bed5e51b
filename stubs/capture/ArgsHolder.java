// Stand-in for CameraX's ImageCapture.OutputFileResults under the name the code uses.
package capture;

public final class ArgsHolder {
}
