// Stand-in for media3's merged runnables under the name the code uses: kind 15 tells the graph's
// listener (target: the listener holder) that the graph started.
package dispatch;

import app.versioning.ObjectHolder;

import video.VideoEncoder;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 15) {
            ((VideoEncoder) ((ObjectHolder) target).payload).listener.postStart();
        }
    }
}
