// Stand-in for Play services' Task implementation under the name the code uses: its state, read under
// its lock.
package tasks;

public final class PendingResultImpl extends PendingResult {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception failure;
    public Object result;
}
