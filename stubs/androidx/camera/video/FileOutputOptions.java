// Stand-in for CameraX's FileOutputOptions (file size limit, duration limit, file).
package androidx.camera.video;

import java.io.File;

public final class FileOutputOptions {
    public final long fileSizeLimit;
    public final long durationLimitMillis;
    public final File file;

    public FileOutputOptions(long fileSizeLimit, long durationLimitMillis, File file) {
        this.fileSizeLimit = fileSizeLimit;
        this.durationLimitMillis = durationLimitMillis;
        this.file = file;
    }
}
