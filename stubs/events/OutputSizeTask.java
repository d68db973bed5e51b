// Stand-in for media3's output-size-changed runnable under the name the code uses: tells the graph's
// listener the new size.
package events;

import app.versioning.ObjectHolder;

import video.VideoEncoder;

public final class OutputSizeTask implements Runnable {
    public final ObjectHolder holder;
    public final int width;
    public final int height;
    public final int kind;

    public OutputSizeTask(ObjectHolder holder, int width, int height, int kind) {
        this.holder = holder;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((VideoEncoder) holder.payload).listener.onOutputSizeChanged(width, height);
    }
}
