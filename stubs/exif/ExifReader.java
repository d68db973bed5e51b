// Stand-in for androidx's ExifInterface under the name the code uses; hands on to android.media.ExifInterface,
// with getAttributeInt's arguments in the order the code passes them (default value, tag).
package exif;

import android.media.ExifInterface;

import java.io.IOException;

public final class ExifReader {
    private final ExifInterface exif;

    public ExifReader(String path) {
        try {
            this.exif = new ExifInterface(path);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public int getAttributeInt(int defaultValue, String tag) {
        return exif.getAttributeInt(tag, defaultValue);
    }

    /** Lets the IOException of the file through undeclared, as the Kotlin caller sees it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
