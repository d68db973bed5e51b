// Stand-in for CameraX's camera executor under the name the code uses: runs its tasks one at a
// time, in order, on the executor it wraps; hands on to the SequentialExecutor stand-in.
package executors;

import java.util.concurrent.Executor;

import threading.SequentialExecutor;

public final class ControlExecutor implements Executor {
    private SequentialExecutor sequence;

    @Override
    public void execute(Runnable task) {
        sequence.execute(task);
    }
}
