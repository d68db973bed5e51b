/*
 * Waits, once per initialize call, for the player to become ready or to fail, and then removes
 * itself. On ready it sets the ready flag and lets completeInitialization answer; on an error it
 * answers the pending reply with Failed.
 */
package ux.video;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import camera.plugin.PigeonReplyHandler;

public final class InitListener implements Player.Listener {
    public final VideoPlayer player;

    public InitListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Earlier states and disposed players are ignored.
        if (player.disposed || state != Player.STATE_READY) {
            return;
        }
        player.exoPlayer.removeListener(this);
        player.ready = true;
        player.completeInitialization();
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        player.exoPlayer.removeListener(this);
        PigeonReplyHandler reply = player.initResult;
        if (reply == null) {
            return;
        }
        // initResult is cleared before invoking, so dispose and completeInitialization, which both
        // skip a null initResult, cannot answer the same call a second time.
        player.initResult = null;
        reply.invoke(new Failed(error));
    }
}
