// Stand-in for the Kotlin stdlib's closeFinally (kotlin.io.CloseableKt) under the name the code uses; hands on to kotlin-stdlib.
package streams;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class CloseUtils {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
