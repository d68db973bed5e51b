// Stand-in for the Kotlin stdlib's stream copy (kotlin.io.ByteStreamsKt) under the name the code uses; hands on to kotlin-stdlib.
package streams;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

public final class StreamUtils {
    public static long copy(InputStream in, OutputStream out, int bufferSize) {
        return ByteStreamsKt.copyTo(in, out, bufferSize);
    }
}
