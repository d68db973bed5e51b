// Stand-in for the Kotlin stdlib's Result.exceptionOrNull (on a boxed result value) under the name the code uses; hands on to kotlin-stdlib.
package v4;

import kotlin.Result;

public final class e {
    public static Throwable a(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
