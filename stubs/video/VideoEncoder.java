// Stand-in for media3's SingleInputVideoGraph state under the name the code uses: the executor its
// listener is told on, the listener (VideoFrameProcessor.Listener), the first-frame flag and the
// last output timestamp.
package video;

import androidx.media3.common.VideoFrameProcessor;

import java.util.concurrent.Executor;

public final class VideoEncoder {
    public Executor executor;
    public VideoFrameProcessor.Listener listener;
    public boolean firstFrameSeen;
    public long lastTimestamp;
    public boolean stopped;

    public void stop() {
        stopped = true;
    }
}
