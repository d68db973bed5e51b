// Stand-in for the Kotlin stdlib's createFailure under the name the code uses; hands on to kotlin-stdlib.
package E2;

import kotlin.ResultKt;

import v4.Result;

public final class ResultUtils {
    public static Result failure(Throwable exception) {
        return new Result(ResultKt.createFailure(exception));
    }
}
