// Stand-in for Play services' RuntimeExecutionException under the name the code uses.
package tasks;

public final class ResultFailure extends RuntimeException {
    public ResultFailure(Throwable cause) {
        super(cause);
    }
}
