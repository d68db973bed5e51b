// Stand-in for media3's output-frame-rate-changed runnable under the name the code uses: tells the
// graph's listener the new rate.
package video;

import app.versioning.ObjectHolder;

public final class FrameRateTask implements Runnable {
    public final ObjectHolder holder;
    public final float rate;
    public final int kind;

    public FrameRateTask(ObjectHolder holder, float rate, int kind) {
        this.holder = holder;
        this.rate = rate;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((VideoEncoder) holder.payload).listener.onOutputFrameRateChanged(rate);
    }
}
