// Stand-in for media3's output-frame-available runnable under the name the code uses: tells the
// graph's listener a frame is ready for rendering.
package video;

import app.versioning.ObjectHolder;

public final class FrameTask implements Runnable {
    public final ObjectHolder holder;
    public final long presentationTimeUs;
    public final boolean redrawn;
    public final int kind;

    public FrameTask(ObjectHolder holder, long presentationTimeUs, boolean redrawn, int kind) {
        this.holder = holder;
        this.presentationTimeUs = presentationTimeUs;
        this.redrawn = redrawn;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((VideoEncoder) holder.payload).listener.onOutputFrameAvailableForRendering(presentationTimeUs, redrawn);
    }
}
