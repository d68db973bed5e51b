// Stand-in for the Kotlin stdlib's Result.exceptionOrNull under the name the code uses.
package tuple;

public final class Failures {
    public static Throwable errorOf(Object result) {
        return result instanceof Outcome ? ((Outcome) result).failure : null;
    }
}
