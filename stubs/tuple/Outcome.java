// Stand-in for the Kotlin stdlib's Result under the name the code uses: a value or a failure.
package tuple;

public final class Outcome {
    public final Throwable failure;

    public Outcome(Throwable failure) {
        this.failure = failure;
    }
}
