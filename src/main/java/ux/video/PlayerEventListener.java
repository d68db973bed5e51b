package ux.video;

import android.os.Handler;
import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayerImpl;

import java.util.Map;

import w4.MapBuilder;

import v4.KeyValue;


/**
 * Forwards media3 player callbacks to the owning VideoPlayer as event maps, dropping repeats of
 * the last reported value.
 */
public final class PlayerEventListener implements Player.Listener {
    public final VideoPlayer player;

    public PlayerEventListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        VideoPlayer p = this.player;
        // A repeated callback with an unchanged value sends nothing.
        if (playing == p.isPlaying) {
            return;
        }
        p.isPlaying = playing;
        // Flag 2 clears the buffering argument, so this event carries isPlaying only.
        VideoPlayer.sendStateChanged(p, Boolean.valueOf(playing), null, 2);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        VideoPlayer p = this.player;
        ExoPlayerImpl ex = p.exoPlayer;
        // 2 is Player.STATE_BUFFERING; any other state clears the buffering flag.
        boolean buffering = state == 2;
        if (buffering != p.isBuffering) {
            p.isBuffering = buffering;
            // Flag 1 clears the playing argument, so only isBuffering is sent.
            VideoPlayer.sendStateChanged(p, null, Boolean.valueOf(buffering), 1);
        }
        // 4 is Player.STATE_ENDED.
        if (state == 4) {
            // Playback only counts as completed when no repeat mode is active.
            ex.A();
            if (ex.H != 1) {
                ex.A();
                if (ex.H != 2) {
                    Map<String, Object> map = MapBuilder.singletonMap(new KeyValue("event", "completed"));
                    p.sendEvent(map);
                }
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // When the exception has no message, the description repeats the value sent as code.
        Map<String, Object> map = MapBuilder.mapOf(
                new KeyValue("event", "error"),
                new KeyValue("code", error.a()),
                new KeyValue("description", error.getMessage() == null ? error.a() : error.getMessage())
        );
        this.player.sendEvent(map);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        int width = videoSize.a;
        int height = videoSize.b;
        VideoPlayer p = this.player;
        // Both fields start at -1, so the first report is always forwarded, even 0x0.
        if (width == p.videoWidth && height == p.videoHeight) {
            return;
        }
        p.videoWidth = width;
        p.videoHeight = height;
        Log.i("UxVideoPlayer", "h" + p.handle + " onVideoSizeChanged " + width + "x" + height);
        // A zero dimension still emits sizeChanged but never resizes the compositor.
        if (width > 0 && height > 0) {
            VideoCompositor r = p.renderer;
            // dispose sets released on the main thread, so no resize is queued once release has
            // been posted.
            if (!r.released && width > 0 && height > 0) {
                Handler handler = r.handler;
                handler.post(new ResizeTask(width, r, height));
            }
        }
        // Dimensions go out as doubles, e.g. 1920 becomes 1920.0.
        Map<String, Object> size = MapBuilder.mapOf(
                new KeyValue("width", Double.valueOf(width)),
                new KeyValue("height", Double.valueOf(height))
        );
        Map<String, Object> map = MapBuilder.mapOf(
                new KeyValue("event", "sizeChanged"),
                new KeyValue("size", size)
        );
        p.sendEvent(map);
    }
}
