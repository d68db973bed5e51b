// Stand-in for CameraX's ImageCapture.OutputFileOptions under the name the code uses.
package q2;

import java.io.File;

public final class FileOutputOptions {
    public final File file;

    public FileOutputOptions(File file) {
        this.file = file;
    }
}
