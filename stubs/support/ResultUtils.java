// Stand-in for the Kotlin stdlib's createFailure under the name the code uses.
package support;

import tuple.Outcome;

public final class ResultUtils {
    public static Outcome toOutcome(Object exception) {
        return new Outcome((Throwable) exception);
    }
}
