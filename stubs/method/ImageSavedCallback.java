// Stand-in for the app callback that a CameraX take-picture request holds: replyHandler is where the result goes, outputFile the file written.
package method;

import java.io.File;

public class ImageSavedCallback {
    public Object replyHandler;
    public File outputFile;
}
