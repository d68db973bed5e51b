/*
 * Turns player callbacks into event maps sent through VideoPlayer.sendEvent. It keeps the last
 * playing, buffering and size values on the VideoPlayer, so a repeated callback with an unchanged
 * value sends nothing. Playing and buffering changes go out as stateChanged with the current
 * position, playback end as completed and errors as error. Size changes go out as sizeChanged and
 * also resize the compositor.
 */
package ux.video;

import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayerImpl;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class PlayerEventListener implements Player.Listener {
    public final VideoPlayer player;

    public PlayerEventListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        if (playing == player.isPlaying) {
            return;
        }
        player.isPlaying = playing;
        // Flags 2 drops only the buffering value, which is null here anyway, so the event carries
        // isPlaying and no isBuffering.
        VideoPlayer.sendStateChanged(player, Boolean.valueOf(playing), null, 2);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        ExoPlayerImpl exoPlayer = player.exoPlayer;
        // Any other state clears the buffering flag.
        boolean buffering = state == Player.STATE_BUFFERING;
        if (buffering != player.isBuffering) {
            player.isBuffering = buffering;
            VideoPlayer.sendStateChanged(player, null, Boolean.valueOf(buffering), 1);
        }
        if (state == Player.STATE_ENDED) {
            // Playback only counts as completed when no repeat mode is active.
            exoPlayer.verifyApplicationThread();
            if (exoPlayer.repeatMode != Player.REPEAT_MODE_ONE) {
                exoPlayer.verifyApplicationThread();
                if (exoPlayer.repeatMode != Player.REPEAT_MODE_ALL) {
                    Map<String, Object> map = MapsKt.mapOf(new Pair("event", "completed"));
                    player.sendEvent(map);
                }
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // When the exception has no message, description falls back to the error code name, so
        // Dart gets a text in both fields.
        Map<String, Object> map = MapsKt.mapOf(
                new Pair("event", "error"),
                new Pair("code", error.getErrorCodeName()),
                new Pair("description", error.getMessage() == null ? error.getErrorCodeName() : error.getMessage())
        );
        this.player.sendEvent(map);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        int width = videoSize.width;
        int height = videoSize.height;
        if (width == player.videoWidth && height == player.videoHeight) {
            return;
        }
        player.videoWidth = width;
        player.videoHeight = height;
        Log.i("UxVideoPlayer", "h" + player.handle + " onVideoSizeChanged " + width + "x" + height);
        // Zero sizes are still stored and reported, but they never reach the compositor. A resize
        // task is posted to the render thread only while the compositor is not released, and
        // dispose sets released before it posts its own task.
        if (width > 0 && height > 0) {
            VideoCompositor compositor = player.renderer;
            if (!compositor.released && width > 0 && height > 0) {
                compositor.handler.post(new ResizeTask(width, compositor, height));
            }
        }
        // Example: a 1920x1080 frame goes out as width 1920.0 and height 1080.0, because both are
        // boxed as Double.
        Map<String, Object> size = MapsKt.mapOf(
                new Pair("width", Double.valueOf(width)),
                new Pair("height", Double.valueOf(height))
        );
        Map<String, Object> map = MapsKt.mapOf(
                new Pair("event", "sizeChanged"),
                new Pair("size", size)
        );
        player.sendEvent(map);
    }
}
