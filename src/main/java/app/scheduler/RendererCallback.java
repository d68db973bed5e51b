package app.scheduler;

import android.util.Log;

import ux.video.VideoPlayer;

/**
 * The app's own merged callback for the FFmpeg video renderer: kind selects the job, target is its
 * one argument.
 */
public final class RendererCallback {
    public final int kind;
    public final Object target;

    public RendererCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Told the name of the software decoder the renderer has just made. */
    public void onDecoderInitialized(String decoderName) {
        switch (kind) {
            case 28 -> {
                VideoPlayer player = (VideoPlayer) target;
                Log.i("UxVideoPlayer", "h" + player.handle + " decoder " + decoderName);
            }
            default -> throw new IllegalStateException("RendererCallback kind " + kind);
        }
    }
}
