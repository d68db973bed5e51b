// Stand-in for the app callback that a CameraX take-picture request holds: replyHandler is where the result goes, outputFile the file written.
package method;

public class ImageSavedCallback {
    public Object replyHandler;
    public Object outputFile;
}
