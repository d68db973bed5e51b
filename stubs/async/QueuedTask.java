// Stand-in for the merged CameraX/media3 runnables that the code queues under this name: the
// AudioSource release step and the frame processor's error report. The stand-ins do not run these
// paths.
package async;

public final class QueuedTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public QueuedTask(Object first, Object second) {
        this(0, first, second);
    }

    public QueuedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("QueuedTask kind " + kind + " is not run by the stand-ins");
    }
}
