// Stand-in for androidx's ExifInterface; hands on to android.media.ExifInterface.
package androidx.exifinterface.media;

import java.io.IOException;

public final class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String path) {
        try {
            this.exif = new android.media.ExifInterface(path);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }

    /** Lets the IOException of the file through undeclared, as the Kotlin caller sees it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
