// Stand-in for the Kotlin stdlib's File.readText under the name the code uses; hands on to kotlin-stdlib.
package D4;

import java.io.File;
import java.nio.charset.Charset;

import kotlin.io.FilesKt;

public final class i_2 {
    public static String b(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }
}
