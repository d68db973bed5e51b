// Stand-in for Play services' Task implementation: its state, read under its lock. A call's task
// that fails at once is one of these too.
package tasks;

import com.google.android.gms.tasks.Task;

public final class TaskImpl extends Task {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception failure;
    public Object result;

    public void setException(Exception error) {
        synchronized (lock) {
            failure = error;
            complete = true;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && failure == null;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return failure;
        }
    }
}
