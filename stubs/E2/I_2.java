// Stand-in for the Kotlin stdlib's stream copy (kotlin.io.ByteStreamsKt) under the name the code uses; hands on to kotlin-stdlib.
package E2;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

public final class I_2 {
    public static long a(InputStream in, OutputStream out, int bufferSize) {
        return ByteStreamsKt.copyTo(in, out, bufferSize);
    }
}
