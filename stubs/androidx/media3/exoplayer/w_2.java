// Stand-in for media3's ExoPlayerImpl.ComponentListener under the name the code uses: the video renderers' event listener (VideoRendererEventListener); X = the player.
package androidx.media3.exoplayer;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

public final class w_2 {
    public final ExoPlayerImpl X;

    public w_2(ExoPlayerImpl player) {
        this.X = player;
    }

    public void onVideoDecoderInitialized(String decoderName) {
        X.decoderName = decoderName;
    }

    public void onVideoSizeChanged(VideoSize videoSize) {
        if (X.videoSize.equals(videoSize)) return;
        X.videoSize = videoSize;
        X.listeners.sendEvent(25, listener -> ((Player.Listener) listener).onVideoSizeChanged(videoSize));
    }

    public void onRenderedFirstFrame() {
        X.listeners.sendEvent(26, listener -> ((Player.Listener) listener).onRenderedFirstFrame());
    }
}
