// Stand-in for the Kotlin stdlib's boxed Result under the name the code uses (only a cast type: nothing builds one).
package results;

public final class Outcome {
    private Outcome() {
    }
}
