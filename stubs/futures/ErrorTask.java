// Stand-in for media3's merged error runnables under the name the code uses: kind 18 tells the
// graph's listener (first: the graph state) the error (second).
package futures;

import androidx.media3.common.VideoFrameProcessingException;

import video.VideoEncoder;

public final class ErrorTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ErrorTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 18) {
            ((VideoEncoder) first).listener.onError((VideoFrameProcessingException) second);
        }
    }
}
