package ux.video;

import E2.MathUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayerImpl;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.audio.PluginLifecycle;
import camera.plugin.PigeonReplyHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import w4.MapBuilder;
import v4.KeyValue;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.EventChannel.StreamHandler;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

/**
 * Serves the "ux/video" method channel and the "ux/video/events" stream, and keeps live players
 * keyed by integer handle in insertion order.
 */
public final class VideoPlayerPlugin implements PluginLifecycle, StreamHandler, MethodCallHandler {
    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    public EventChannel.EventSink eventSink;
    public Context context;
    public FlutterRenderer textureRegistry;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final LinkedHashMap players = new LinkedHashMap();
    /**
     * Handles start at 1 and only increase, so a disposed or failed handle is never handed out
     * again.
     */
    public int nextHandle = 1;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.context = binding.getApplicationContext();
        this.textureRegistry = (FlutterRenderer) binding.getTextureRegistry();
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "ux/video");
        channel.setMethodCallHandler(this);
        this.methodChannel = channel;
        EventChannel events = new EventChannel(binding.getBinaryMessenger(), "ux/video/events");
        events.setStreamHandler(this);
        this.eventChannel = events;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Every player is disposed before the map is cleared, releasing the surfaces and textures
        // it holds.
        Collection pls = players.values();
        Iterator iter = pls.iterator();
        while (iter.hasNext()) {
            VideoPlayer p = (VideoPlayer) iter.next();
            p.dispose();
        }
        players.clear();
        MethodChannel channel = this.methodChannel;
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
        this.methodChannel = null;
        EventChannel events = this.eventChannel;
        if (events != null) {
            events.setStreamHandler(null);
        }
        this.eventChannel = null;
        this.eventSink = null;
        this.context = null;
        this.textureRegistry = null;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        // Only one stream listener is kept; a new listen replaces the previous sink.
        this.eventSink = sink;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = (String) call.method;
        Object arguments = call.arguments;
        if (method != null) {
            // hashCode only preselects a case. Each case still checks equals, and on a mismatch
            // control falls through the later cases, whose equals checks also fail, and ends at
            // notImplemented.
            switch (method.hashCode()) {
                case 1671767583:
                    if (method.equals("dispose")) {
                        // Every method expects a map; a null or non-map argument is rejected
                        // before any handle lookup.
                        Map m = arguments instanceof Map ? (Map) arguments : null;
                        if (m == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        // Any numeric handle is accepted and truncated by intValue, e.g. 2.9 looks
                        // up player 2.
                        Number num = m.get("handle") instanceof Number ? (Number) m.get("handle") : null;
                        if (num != null) {
                            // An unknown handle is answered with "disposed", since dispose removes
                            // handles and they are never reused.
                            VideoPlayer p = (VideoPlayer) players.get(Integer.valueOf(num.intValue()));
                            if (p == null) {
                                result.error("disposed", "no player for handle " + num.intValue(), null);
                                return;
                            } else {
                                LinkedHashMap coll = players;
                                // Removed from the map before dispose, so a second dispose for
                                // this handle gets the "disposed" error.
                                coll.remove(Integer.valueOf(p.handle));
                                p.dispose();
                                result.success(null);
                                return;
                            }
                        } else {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                    }
                case -971364356:
                    if (method.equals("setLooping")) {
                        Map m = arguments instanceof Map ? (Map) arguments : null;
                        if (m == null) {
                            result.error("bad_args", "setLooping", null);
                            return;
                        }
                        Boolean loop = m.get("loop") instanceof Boolean ? (Boolean) m.get("loop") : null;
                        // Only a Boolean true selects mode 1. false, a missing value or any other
                        // type selects 0, which turns looping off.
                        int loopMode = loop != null && loop.booleanValue() ? 1 : 0;
                        Map m2 = arguments instanceof Map ? (Map) arguments : null;
                        if (m2 == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number num = m2.get("handle") instanceof Number ? (Number) m2.get("handle") : null;
                        if (num != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(num.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + num.intValue(), null);
                                return;
                            } else {
                                // A call on a player already marked disposed does nothing but is
                                // still answered with success.
                                if (!player.disposed) {
                                    // Updates the repeat mode on the player internals and notifies its listeners.
                                    ExoPlayerImpl ex = player.exoPlayer;
                                    ex.A();
                                    // An unchanged mode sends no message and no listener
                                    // notification.
                                    if (ex.H != loopMode) {
                                        ex.H = loopMode;
                                        SystemHandlerWrapper wrapper = ex.l.f0;
                                        SystemHandlerWrapper.SystemMessage message = SystemHandlerWrapper.c();
                                        message.a = wrapper.a.obtainMessage(11, loopMode, 0);
                                        message.b();
                                        ex.m.d(8, new androidx.media3.exoplayer.s(loopMode, 0));
                                        ex.w();
                                        ex.m.c();
                                    }
                                }
                                result.success(null);
                                return;
                            }
                        } else {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                    }
                case -906224877:
                    if (method.equals("seekTo")) {
                        Map m = arguments instanceof Map ? (Map) arguments : null;
                        if (m == null) {
                            result.error("bad_args", "seekTo", null);
                            return;
                        }
                        // Argument errors are reported before the handle is looked up, so a bad
                        // position wins over an unknown handle.
                        Number num = m.get("positionMs") instanceof Number ? (Number) m.get("positionMs") : null;
                        if (num == null) {
                            result.error("bad_args", "seekTo positionMs", null);
                            return;
                        }
                        // Fractional positions are truncated, e.g. 1500.7 becomes 1500 ms.
                        long posMs = num.longValue();
                        Map m2 = arguments instanceof Map ? (Map) arguments : null;
                        if (m2 == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number num2 = m2.get("handle") instanceof Number ? (Number) m2.get("handle") : null;
                        if (num2 != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(num2.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + num2.intValue(), null);
                                return;
                            } else {
                                if (!player.disposed) {
                                    player.exoPlayer.seekTo(posMs);
                                    // Reports the requested position at once, so a stateChanged
                                    // event goes out even while paused, before the player reports
                                    // the seek.
                                    player.sendPosition(Long.valueOf(posMs));
                                }
                                result.success(null);
                                return;
                            }
                        } else {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                    }
                case 106440182:
                    if (method.equals("pause")) {
                        Map m = arguments instanceof Map ? (Map) arguments : null;
                        if (m == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number num = m.get("handle") instanceof Number ? (Number) m.get("handle") : null;
                        if (num != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(num.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + num.intValue(), null);
                                return;
                            } else {
                                if (!player.disposed) {
                                    player.exoPlayer.pause();
                                }
                                result.success(null);
                                return;
                            }
                        } else {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                    }
                case 3443508:
                    if (method.equals("play")) {
                        Map m = arguments instanceof Map ? (Map) arguments : null;
                        if (m == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number num = m.get("handle") instanceof Number ? (Number) m.get("handle") : null;
                        if (num != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(num.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + num.intValue(), null);
                                return;
                            } else {
                                if (!player.disposed) {
                                    player.exoPlayer.play();
                                }
                                result.success(null);
                                return;
                            }
                        } else {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                    }
                case 415430058:
                    if (method.equals("setPlaybackSpeed")) {
                        Map m = arguments instanceof Map ? (Map) arguments : null;
                        if (m == null) {
                            result.error("bad_args", "setPlaybackSpeed", null);
                            return;
                        }
                        Number num = m.get("rate") instanceof Number ? (Number) m.get("rate") : null;
                        if (num == null) {
                            result.error("bad_args", "setPlaybackSpeed rate", null);
                            return;
                        }
                        // Out-of-range rates are clamped, e.g. 8 becomes 4.0 and 0.1 becomes 0.25.
                        float rate = MathUtils.coerceIn(num.floatValue(), 0.25f, 4.0f);
                        Map m2 = arguments instanceof Map ? (Map) arguments : null;
                        if (m2 == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number num2 = m2.get("handle") instanceof Number ? (Number) m2.get("handle") : null;
                        if (num2 != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(num2.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + num2.intValue(), null);
                                return;
                            } else {
                                if (!player.disposed) {
                                    player.exoPlayer.setPlaybackSpeed(rate);
                                }
                                result.success(null);
                                return;
                            }
                        } else {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                    }
                case 670514716:
                    if (method.equals("setVolume")) {
                        Map m = arguments instanceof Map ? (Map) arguments : null;
                        if (m == null) {
                            result.error("bad_args", "setVolume", null);
                            return;
                        }
                        Number num = m.get("volume") instanceof Number ? (Number) m.get("volume") : null;
                        if (num == null) {
                            result.error("bad_args", "setVolume volume", null);
                            return;
                        }
                        // Clamped to [0, 1], e.g. 1.5 becomes 1.0, so the second clamp below
                        // leaves the value unchanged.
                        float vol = MathUtils.coerceIn(num.floatValue(), 0.0f, 1.0f);
                        Map m2 = arguments instanceof Map ? (Map) arguments : null;
                        if (m2 == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number num2 = m2.get("handle") instanceof Number ? (Number) m2.get("handle") : null;
                        if (num2 != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(num2.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + num2.intValue(), null);
                                return;
                            } else {
                                if (!player.disposed) {
                                    // Updates the volume on the player internals and notifies its listeners.
                                    ExoPlayerImpl ex = player.exoPlayer;
                                    ex.A();
                                    float volume = Util.constrainValue(vol, 0.0f, 1.0f);
                                    // An unchanged volume skips both the update and the listener
                                    // notification.
                                    if (ex.Y != volume) {
                                        ex.Y = volume;
                                        ex.l.f0.a(32, volume).b();
                                        ex.m.g(22, new androidx.media3.exoplayer.r_2(volume));
                                    }
                                }
                                result.success(null);
                                return;
                            }
                        } else {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                    }
                case 871091088:
                    if (method.equals("initialize")) {
                        Map m = arguments instanceof Map ? (Map) arguments : null;
                        if (m == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number num = m.get("handle") instanceof Number ? (Number) m.get("handle") : null;
                        if (num != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(num.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + num.intValue(), null);
                                return;
                            }
                            // The reply is deferred: InitListener, completeInitialization or
                            // dispose answers it later through cb.
                            // A call made while another is still pending is answered together
                            // with it, so neither is left waiting.
                            MethodChannel.Result waiting = player.initResult == null ? result : new SharedInitResult(player.initWaiting, result);
                            player.initWaiting = waiting;
                            PigeonReplyHandler cb = new PigeonReplyHandler(waiting, 5);
                            ExoPlayerImpl ex = player.exoPlayer;
                            if (player.disposed) {
                                throw new IllegalStateException("Check failed.");
                            }
                            // Stored before the listener is added and prepare is called, so a
                            // ready or error callback finds the pending reply.
                            player.initResult = cb;
                            ex.m.a(new InitListener(player));
                            ex.prepare();
                            // A player that is already ready and prepared answers at once.
                            player.completeInitialization();
                            // Returns without replying; the result arrives later through cb.
                            return;
                        }
                        result.error("bad_args", "missing handle", null);
                        return;
                    }
                case -1352294148:
                    if (method.equals("create")) {
                        Map m = arguments instanceof Map ? (Map) arguments : null;
                        if (m == null) {
                            result.error("bad_args", "create", null);
                            return;
                        }
                        Object uri = m.get("uri");
                        // A non-string uri is treated the same as a missing one.
                        String uriStr = uri instanceof String ? (String) uri : null;
                        if (uriStr == null) {
                            result.error("bad_args", "create", null);
                            return;
                        }
                        // context and textureRegistry are null after the engine detaches.
                        Context ctx = this.context;
                        if (ctx == null) {
                            result.error("no_context", "engine detached", null);
                            return;
                        }
                        FlutterRenderer reg = this.textureRegistry;
                        if (reg == null) {
                            result.error("no_context", "no texture registry", null);
                            return;
                        }
                        // The texture entry is created before the handle is taken; if setup below
                        // fails, dispose releases it.
                        FlutterRenderer.SurfaceTextureRegistryEntry entry = reg.createSurfaceTexture();
                        int handle = this.nextHandle;
                        // The handle is consumed even when creation fails.
                        this.nextHandle = handle + 1;
                        VideoPlayer p = new VideoPlayer(handle, ctx, entry);
                        // Player events are wired to this plugin before any media is set.
                        p.eventSink = new EventForwarder(4, this);
                        // Any failure while parsing or setting the media item disposes the player
                        // and reports bad_args with the exception message.
                        try {
                            Uri u = Uri.parse(uriStr);
                            if (p.disposed) {
                                throw new IllegalStateException("Check failed.");
                            }
                            MediaItem item = MediaItem.fromUri(u);
                            p.exoPlayer.setMediaItem(item);
                        } catch (Throwable e) {
                            p.dispose();
                            result.error("bad_args", e.getLocalizedMessage(), null);
                            return;
                        }
                        // Registered only after setup succeeds, so a failed player can never be
                        // reached by its handle.
                        players.put(handle, p);
                        // The caller gets the handle for later calls and the id of the texture to
                        // display.
                        Map<String, Object> reply = MapBuilder.mapOf(
                                new KeyValue("handle", Integer.valueOf(handle)),
                                new KeyValue("textureId", entry.id())
                        );
                        result.success(reply);
                        return;
                    }
            }
        }
        // Reached for a null method name and for every unmatched name.
        result.notImplemented();
    }
}
