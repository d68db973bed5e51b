/*
 * Owns one playback session: an ExoPlayer built with FfmpegRendererFactory, a VideoCompositor with
 * its own render thread and a Surface over a Flutter texture, and a listener that turns player
 * callbacks into events. Every event passes through sendEvent, which adds the handle and hands it
 * to eventSink. An initialize call is answered once through initResult: by completeInitialization
 * when ready and prepared, by InitListener on error, or by dispose. dispose releases the player,
 * compositor task, surface and texture, in that order.
 */
package ux.video;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.scheduler.RendererCallback;
import app.audio.ProbeValue;
import camera.plugin.PigeonReplyHandler;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.common.MethodChannel;
import kotlin.collections.MapsKt;

public final class VideoPlayer {
    public final ExoPlayerImpl exoPlayer;
    public final Handler handler;
    public final int handle;
    public final VideoCompositor renderer;
    public final PlayerEventListener playerListener;
    public final PositionTask positionUpdater;
    public final Surface surface;
    public final FlutterRenderer.SurfaceTextureRegistryEntry textureEntry;

    /**
     * Assigned by the plugin after construction; while it is null, sendEvent drops every event,
     * and dispose sets it back to null.
     */
    public EventForwarder eventSink;
    public boolean disposed;
    public boolean prepared;
    public boolean ready;
    public PigeonReplyHandler initResult;
    /** The Dart result(s) behind initResult while it is pending. */
    public MethodChannel.Result initWaiting;
    /**
     * isPlaying, isBuffering, videoWidth and videoHeight hold the last values reported, so
     * PlayerEventListener sends only changes.
     */
    public boolean isPlaying;
    public boolean isBuffering;
    public int videoWidth;
    public int videoHeight;
    /**
     * Starts at -1, so the first sendPosition always reports, because the buffered end it compares
     * is clamped to at least 0.
     */
    public long lastBufferedPosition;

    public VideoPlayer(int handle, Context context, FlutterRenderer.SurfaceTextureRegistryEntry textureEntry) {
        this.handle = handle;
        this.textureEntry = textureEntry;
        this.handler = new Handler(Looper.getMainLooper());
        this.surface = new Surface(textureEntry.surfaceTexture());
        this.renderer = new VideoCompositor(this.surface, new EventForwarder(3, this), new ProbeValue(3, this), new OutputSizeListener(2, this));
        FfmpegRendererFactory renderersFactory = new FfmpegRendererFactory(context, new RendererCallback(28, this));
        renderersFactory.enableDecoderFallback = true;
        renderersFactory.mediaCodecSelector = new androidx.media3.exoplayer.audio.IndexedCallbacks(22);
        this.exoPlayer = new ExoPlayer.Builder(context, renderersFactory).build();
        // No reported size can equal -1, so the first onVideoSizeChanged always counts as a
        // change, even for 0x0.
        this.videoWidth = -1;
        this.videoHeight = -1;
        this.lastBufferedPosition = -1L;
        this.positionUpdater = new PositionTask(18, this);
        this.playerListener = new PlayerEventListener(this);
        this.exoPlayer.listeners.add(this.playerListener);
        HandlerThread renderThread = this.renderer.renderThread;
        // The thread is started before getLooper, which returns null for a thread that has not
        // started. The handler is stored on the compositor before the first task is posted to it.
        renderThread.start();
        Handler compositorHandler = new Handler(renderThread.getLooper());
        this.renderer.handler = compositorHandler;
        compositorHandler.post(new CompositorTask(this.renderer, 0));
    }

    public void sendEvent(Map map) {
        // The handle is put in first, so a handle key inside map overrides it. The capacity allows
        // for the one added key.
        HashMap event = new HashMap(map.size() + 1);
        event.put("handle", Integer.valueOf(this.handle));
        event.putAll(map);
        EventForwarder sink = this.eventSink;
        if (sink != null) {
            sink.invoke(event);
        }
    }

    public void sendPosition(Long position) {
        if (this.disposed) {
            return;
        }
        long pos = position == null ? Math.max(0L, this.exoPlayer.getCurrentPosition()) : position;
        long bufferedEnd = Math.max(0L, this.exoPlayer.getBufferedPosition());
        boolean changed = bufferedEnd != this.lastBufferedPosition;
        // An event is sent when the buffered end moved, when a position was given, or while
        // playing. Example: with lastBufferedPosition at 5000, a buffered end of 5000, paused and
        // no position, nothing is sent; a buffered end of 6000 sends endMs 6000.
        if (changed || position != null || this.isPlaying) {
            this.lastBufferedPosition = bufferedEnd;
            List buffered = CollectionsKt.listOf(MapsKt.mapOf(
                    new Pair("startMs", 0L),
                    new Pair("endMs", bufferedEnd)
            ));
            Map<String, Object> posMap = MapsKt.mapOf(
                    new Pair("event", "stateChanged"),
                    new Pair("positionMs", pos),
                    new Pair("buffered", buffered)
            );
            sendEvent(posMap);
        }
    }

    // Bit 1 of flags drops the playing value, bit 2 drops the buffering value.
    public static void sendStateChanged(VideoPlayer player, Boolean playing, Boolean buffering, int flags) {
        if ((flags & 1) != 0) {
            playing = null;
        }
        if ((flags & 2) != 0) {
            buffering = null;
        }
        HashMap event = new HashMap();
        event.put("event", "stateChanged");
        long pos = player.exoPlayer.getCurrentPosition();
        event.put("positionMs", Long.valueOf(pos < 0L ? 0L : pos));
        if (playing != null) {
            event.put("isPlaying", playing);
        }
        if (buffering != null) {
            event.put("isBuffering", buffering);
        }
        player.sendEvent(event);
    }

    public void dispose() {
        if (this.disposed) {
            return;
        }
        // disposed is set first, so a second dispose returns at once, and InitListener,
        // sendPosition and the plugin's commands skip this player.
        this.disposed = true;
        PigeonReplyHandler pending = this.initResult;
        // A pending initialize call gets Disposed so its caller is not left waiting.
        if (pending != null) {
            this.initResult = null;
            pending.invoke(Disposed.INSTANCE);
        }
        this.handler.removeCallbacks(this.positionUpdater);
        // The listener is removed before release. released is set before the task is posted, so
        // onVideoSizeChanged posts no further resize tasks to the render thread.
        this.exoPlayer.removeListener(this.playerListener);
        this.exoPlayer.release();
        if (!this.renderer.released) {
            this.renderer.released = true;
            this.renderer.handler.post(new CompositorTask(this.renderer, 1));
        }
        this.surface.release();
        this.textureEntry.release();
        this.eventSink = null;
    }

    public void completeInitialization() {
        PigeonReplyHandler reply = this.initResult;
        // All three must hold. Otherwise initResult stays pending, to be answered by a later call,
        // by InitListener on an error, or by dispose.
        if (reply == null || !this.ready || !this.prepared) {
            return;
        }
        this.initResult = null;
        this.exoPlayer.verifyApplicationThread();
        long durationMs = this.exoPlayer.getDuration();
        // ExoPlayer reports an unknown duration as a negative value, which is sent as 0. Position
        // updates start on the main handler only after the reply, and dispose removes them.
        reply.invoke(new Ready(this.exoPlayer.videoSize, durationMs < 0 ? 0L : durationMs));
        this.handler.post(this.positionUpdater);
    }
}
