// Stand-in for CameraX's FileOutputOptions (file size limit, duration limit, file) under the name
// the code uses.
package L;

import java.io.File;

public final class OutputFileSpec {
    public final long fileSizeLimit;
    public final long durationLimitMillis;
    public final File file;

    public OutputFileSpec(long fileSizeLimit, long durationLimitMillis, File file) {
        this.fileSizeLimit = fileSizeLimit;
        this.durationLimitMillis = durationLimitMillis;
        this.file = file;
    }
}
