// Stand-in for media3's ExoPlayerImpl (internalPlayer is the playback thread). Plays the MP4 it is given on a clock that runs while it is ready and told to play.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.ListenerSet;

public final class ExoPlayerImpl implements ExoPlayer, Player {
    public int repeatMode;
    public float volume = 1f;
    public VideoSize videoSize = VideoSize.UNKNOWN;
    public MediaMetadata mediaMetadata = MediaMetadata.EMPTY;
    public final ExoPlayerImplInternal internalPlayer;
    public final ListenerSet listeners;
    public String decoderName;
    public int surfaceWidth;
    public int surfaceHeight;

    final Handler appHandler;
    private final Looper applicationLooper;
    private final ComponentListener componentListener;
    private MediaItem mediaItem;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean isPlaying;
    private boolean released;
    private long durationMs = C.TIME_UNSET;
    private float speed = 1f;
    private long anchorPositionMs;
    private long anchorRealtimeMs;
    private final Runnable endOfMedia = this::onEndOfMedia;

    ExoPlayerImpl(ExoPlayer.Builder builder) {
        this.applicationLooper = builder.looper;
        this.appHandler = new Handler(applicationLooper);
        this.listeners = new ListenerSet(applicationLooper);
        this.componentListener = new ComponentListener(this);
        BaseRenderer[] renderers = builder.renderersFactory.createRenderers(appHandler, componentListener);
        this.internalPlayer = new ExoPlayerImplInternal(this, renderers);
    }

    public void verifyApplicationThread() {
        if (Looper.myLooper() != applicationLooper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** The stand-in offers every command, so nothing changes. */
    public void updateAvailableCommands() {
    }

    public void setVideoOutputInternal(Surface surface) {
        internalPlayer.send(ExoPlayerImplInternal.MSG_SET_VIDEO_OUTPUT, surface);
    }

    /** -1 is an unknown size. */
    public void maybeNotifySurfaceSizeChanged(int width, int height) {
        // Only stores the size; media3 also tells listeners through onSurfaceSizeChanged when it
        // changes.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setMediaItem(MediaItem mediaItem) {
        verifyApplicationThread();
        this.mediaItem = mediaItem;
    }

    public void prepare() {
        verifyApplicationThread();
        // With no media item the stub stays idle, where media3 goes to the ended state for an
        // empty playlist.
        if (playbackState != STATE_IDLE || mediaItem == null) return;
        setPlaybackState(STATE_BUFFERING);
        internalPlayer.send(ExoPlayerImplInternal.MSG_PREPARE, mediaItem);
    }

    public void play() {
        verifyApplicationThread();
        playWhenReady = true;
        // Restarts from zero when ended, where media3's play() alone leaves an ended player ended
        // until a seek.
        if (playbackState == STATE_ENDED) {
            seekTo(0);
            setPlaybackState(STATE_READY);
        }
        updateIsPlaying();
    }

    public void pause() {
        verifyApplicationThread();
        playWhenReady = false;
        updateIsPlaying();
    }

    public void seekTo(long positionMs) {
        verifyApplicationThread();
        long position = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        anchorPositionMs = position;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        internalPlayer.send(ExoPlayerImplInternal.MSG_SEEK_TO, position);
        if (playbackState == STATE_ENDED) setPlaybackState(STATE_READY);
        scheduleEnd();
    }

    public void setPlaybackSpeed(float speed) {
        verifyApplicationThread();
        anchor();
        this.speed = speed;
        scheduleEnd();
    }

    public void removeListener(Player.Listener listener) {
        verifyApplicationThread();
        listeners.remove(listener);
    }

    public void release() {
        verifyApplicationThread();
        if (released) return;
        released = true;
        appHandler.removeCallbacks(endOfMedia);
        internalPlayer.send(ExoPlayerImplInternal.MSG_RELEASE, null);
        listeners.release();
    }

    public long getCurrentPosition() {
        if (!isPlaying) return anchorPositionMs;
        long position = anchorPositionMs + (long) ((SystemClock.elapsedRealtime() - anchorRealtimeMs) * speed);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public long getBufferedPosition() {
        // A local file is buffered whole once it is read.
        return playbackState == STATE_READY || playbackState == STATE_ENDED ? durationMs : 0;
    }

    public long getDuration() {
        return durationMs;
    }

    // Called on the application thread by the playback thread.

    void onPrepared(long durationUs) {
        if (released) return;
        durationMs = durationUs / 1000;
        setPlaybackState(STATE_READY);
        updateIsPlaying();
    }

    void onPlaybackError(PlaybackException error) {
        if (released) return;
        anchor();
        // Clears playWhenReady, which media3 keeps across an error; media3 also sends
        // onPlayerErrorChanged, which this stub does not.
        playWhenReady = false;
        updateIsPlaying();
        setPlaybackState(STATE_IDLE);
        listeners.sendEvent(10, listener -> ((Player.Listener) listener).onPlayerError(error));
    }

    private void onEndOfMedia() {
        if (released || !isPlaying) return;
        if (repeatMode != REPEAT_MODE_OFF) {
            seekTo(0);
            return;
        }
        anchorPositionMs = durationMs;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        setPlaybackState(STATE_ENDED);
        updateIsPlaying();
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) return;
        playbackState = state;
        listeners.sendEvent(4, listener -> ((Player.Listener) listener).onPlaybackStateChanged(state));
    }

    private void anchor() {
        anchorPositionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void updateIsPlaying() {
        boolean playing = playWhenReady && playbackState == STATE_READY;
        if (playing == isPlaying) return;
        anchor();
        isPlaying = playing;
        scheduleEnd();
        listeners.sendEvent(7, listener -> ((Player.Listener) listener).onIsPlayingChanged(playing));
    }

    private void scheduleEnd() {
        appHandler.removeCallbacks(endOfMedia);
        if (!isPlaying || durationMs == C.TIME_UNSET) return;
        long remaining = (long) Math.ceil((durationMs - getCurrentPosition()) / (double) speed);
        appHandler.postDelayed(endOfMedia, Math.max(0, remaining));
    }
}
