// Stand-in for Play services' Task under the name the code uses: a result that completes once.
package L2;

public final class r_2 {
    public Exception exception;
    public boolean complete;

    public synchronized void setException(Exception error) {
        exception = error;
        complete = true;
    }
}
