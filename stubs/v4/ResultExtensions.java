// Stand-in for the Kotlin stdlib's Result.exceptionOrNull under the name the code uses; hands on to
// kotlin-stdlib's failure box (through v4.e).
package v4;

public final class ResultExtensions {
    public static Throwable exceptionOrNull(Object result) {
        return e.a(result instanceof Result ? ((Result) result).value : result);
    }
}
