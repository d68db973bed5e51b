// Stand-in for the Kotlin stdlib's Result.exceptionOrNull (on a boxed result value): Java cannot call Result's own
// member; hands on to kotlin-stdlib's failure box.
package results;

import kotlin.Result;

public final class ResultExtensions {
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
