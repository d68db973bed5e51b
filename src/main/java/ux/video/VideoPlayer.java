package ux.video;

import E2.ListUtils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.scheduler.RendererCallback;
import app.audio.ProbeValue;
import camera.plugin.PigeonReplyHandler;
import w4.MapBuilder;
import v4.KeyValue;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.common.MethodChannel;

/**
 * One player per handle: owns the media3 player, the output surface, the texture entry and the
 * compositor with its render thread, and releases them together in dispose.
 */
public final class VideoPlayer {
    public final ExoPlayerImpl exoPlayer;
    public final Handler handler;
    public final int handle;
    public final VideoCompositor renderer;
    public final PlayerEventListener playerListener;
    public final PositionTask positionUpdater;
    public final Surface surface;
    public final FlutterRenderer.SurfaceTextureRegistryEntry textureEntry;

    public EventForwarder eventSink;
    public boolean disposed;
    public boolean prepared;
    public boolean ready;
    public PigeonReplyHandler initResult;
    /** The Dart result(s) behind initResult while it is pending. */
    public MethodChannel.Result initWaiting;
    public boolean isPlaying;
    public boolean isBuffering;
    public int videoWidth;
    public int videoHeight;
    public long lastBufferedPosition;

    public VideoPlayer(int handle, Context context, FlutterRenderer.SurfaceTextureRegistryEntry textureEntry) {
        this.handle = handle;
        this.textureEntry = textureEntry;
        // Main-thread handler; positionUpdater is posted to and removed from this handler.
        this.handler = new Handler(Looper.getMainLooper());
        SurfaceTexture tex = textureEntry.surfaceTexture();
        this.surface = new Surface(tex);
        this.renderer = new VideoCompositor(this.surface, new EventForwarder(3, this), new ProbeValue(3, this), new OutputSizeListener(2, this));
        FfmpegRendererFactory ff = new FfmpegRendererFactory(context, new RendererCallback(28, this));
        ff.c = true;
        ff.d = new androidx.media3.exoplayer.audio.E_2(22);
        this.exoPlayer = new ExoPlayer.Builder(context, ff).a();
        // -1 is never a real size or buffered position, so the first size change and the first
        // position report always go out.
        this.videoWidth = -1;
        this.videoHeight = -1;
        this.lastBufferedPosition = -1L;
        this.positionUpdater = new PositionTask(18, this);
        PlayerEventListener listener = new PlayerEventListener(this);
        this.playerListener = listener;
        this.exoPlayer.m.a(listener);
        HandlerThread hr = this.renderer.renderThread;
        // The thread must be started first, because getLooper returns null for an unstarted
        // thread.
        hr.start();
        VideoCompositor compositor = this.renderer;
        Looper looper = hr.getLooper();
        Handler h = new Handler(looper);
        // Set before posting so the compositor's handler exists before its first task runs.
        compositor.handler = h;
        h.post(new CompositorTask(compositor, 0));
    }

    public void sendEvent(Map map) {
        HashMap hashMap = new HashMap(map.size() + 1);
        // handle is put first, so a "handle" key in map overrides it; the capacity leaves room for
        // that extra key.
        hashMap.put("handle", Integer.valueOf(this.handle));
        hashMap.putAll(map);
        EventForwarder sink = this.eventSink;
        // Events are dropped while no sink is set, including after dispose.
        if (sink != null) {
            sink.invoke(hashMap);
        }
    }

    public void sendPosition(Long position) {
        if (this.disposed) {
            return;
        }
        ExoPlayerImpl ex = this.exoPlayer;
        // Without an explicit position the current one is used, clamped at 0.
        long pos = position == null ? Math.max(0L, ex.getCurrentPosition()) : position;
        long bufferedEnd = Math.max(0L, ex.getBufferedPosition());
        boolean changed = bufferedEnd != this.lastBufferedPosition;
        // While paused with an unchanged buffer and no explicit position, nothing is sent, so
        // periodic updates stay quiet.
        if (changed || position != null || this.isPlaying) {
            this.lastBufferedPosition = bufferedEnd;
            // The buffered range always starts at 0, e.g. [{startMs: 0, endMs: 12000}].
            List buffered = ListUtils.listOf(MapBuilder.mapOf(
                    new KeyValue("startMs", 0L),
                    new KeyValue("endMs", bufferedEnd)
            ));
            Map<String, Object> posMap = MapBuilder.mapOf(
                    new KeyValue("event", "stateChanged"),
                    new KeyValue("positionMs", pos),
                    new KeyValue("buffered", buffered)
            );
            sendEvent(posMap);
        }
    }

    // Bit 1 of flags drops the playing value, bit 2 drops the buffering value.
    public static void sendStateChanged(VideoPlayer p, Boolean playing, Boolean buffering, int flags) {
        // With flags 3 both values are dropped, leaving only event and positionMs.
        if ((flags & 1) != 0) {
            playing = null;
        }
        if ((flags & 2) != 0) {
            buffering = null;
        }
        HashMap sm = new HashMap();
        sm.put("event", "stateChanged");
        long pos = p.exoPlayer.getCurrentPosition();
        sm.put("positionMs", Long.valueOf(pos < 0L ? 0L : pos));
        if (playing != null) {
            sm.put("isPlaying", playing);
        }
        if (buffering != null) {
            sm.put("isBuffering", buffering);
        }
        p.sendEvent(sm);
    }

    public void dispose() {
        // A second call returns at once.
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        PigeonReplyHandler pending = this.initResult;
        // A pending initialize call gets NullReply so its caller is not left waiting.
        if (pending != null) {
            this.initResult = null;
            pending.a(Disposed.INSTANCE);
        }
        this.handler.removeCallbacks(this.positionUpdater);
        ExoPlayerImpl ex = this.exoPlayer;
        PlayerEventListener l = this.playerListener;
        // The listener is removed before release so no events arrive during teardown.
        ex.removeListener(l);
        ex.release();
        VideoCompositor r = this.renderer;
        if (!r.released) {
            // Marked released here, but the compositor's own release runs later on its render
            // thread.
            r.released = true;
            Handler h = r.handler;
            h.post(new CompositorTask(r, 1));
        }
        this.surface.release();
        this.textureEntry.release();
        this.eventSink = null;
    }

    public void completeInitialization() {
        PigeonReplyHandler cb = this.initResult;
        // Replies only when initialize is pending, the player has reached ready and prepared is
        // set; whichever of these comes last triggers the reply.
        if (cb == null || !this.ready || !this.prepared) {
            return;
        }
        this.initResult = null;
        ExoPlayerImpl ex = this.exoPlayer;
        ex.A();
        VideoSize vs = ex.e0;
        long d = ex.getDuration();
        // Negative durations, such as an unknown length, are reported as 0.
        Ready res = new Ready(vs, d < 0 ? 0L : d);
        cb.a(res);
        // Position updates start only after initialization has been answered.
        this.handler.post(this.positionUpdater);
    }
}
