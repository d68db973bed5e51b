package ux.video;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import camera.plugin.PigeonReplyHandler;

/**
 * One-shot listener for initialize: it removes itself on the first ready state or the first error.
 */
public final class InitListener implements Player.Listener {
    public final VideoPlayer player;

    public InitListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        VideoPlayer p = this.player;
        // Earlier states and disposed players are ignored.
        if (p.disposed || state != Player.STATE_READY) {
            return;
        }
        p.exoPlayer.removeListener(this);
        p.ready = true;
        // completeInitialization still replies only if prepared is also set.
        p.completeInitialization();
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        VideoPlayer p = this.player;
        p.exoPlayer.removeListener(this);
        PigeonReplyHandler cb = p.initResult;
        if (cb == null) {
            return;
        }
        // Cleared before replying so no later path can answer the same call twice.
        p.initResult = null;
        cb.a(new Failed(error));
    }
}
