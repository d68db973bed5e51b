// Stand-in for media3's ExoPlayerImpl.ComponentListener: the video renderers' event listener (VideoRendererEventListener) of a player.
package androidx.media3.exoplayer;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

public final class ComponentListener {
    public final ExoPlayerImpl player;

    public ComponentListener(ExoPlayerImpl player) {
        this.player = player;
    }

    public void onVideoDecoderInitialized(String decoderName) {
        // Only stores the name; media3's listener passes this event on to its analytics collector.
        player.decoderName = decoderName;
    }

    public void onVideoSizeChanged(VideoSize videoSize) {
        if (player.videoSize.equals(videoSize)) return;
        player.videoSize = videoSize;
        player.listeners.sendEvent(25, listener -> ((Player.Listener) listener).onVideoSizeChanged(videoSize));
    }

    public void onRenderedFirstFrame() {
        player.listeners.sendEvent(26, listener -> ((Player.Listener) listener).onRenderedFirstFrame());
    }
}
