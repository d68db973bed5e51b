// Stand-in for the Kotlin stdlib's closeFinally (kotlin.io.CloseableKt) under the name the code uses; hands on to kotlin-stdlib.
package E2;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class J_2 {
    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
