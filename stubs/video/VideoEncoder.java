// Stand-in for media3's SingleInputVideoGraph state under the name the code uses: the executor its
// listener is told on, the listener (Y0_2), the first-frame flag and the last output timestamp.
package video;

import androidx.media3.common.Y0_2;

import java.util.concurrent.Executor;

public final class VideoEncoder {
    public Executor executor;
    public Y0_2 listener;
    public boolean firstFrameSeen;
    public long lastTimestamp;
    public boolean stopped;

    public void stop() {
        stopped = true;
    }
}
