/*
 * Serves the method channel "ux/video" and holds the event channel "ux/video/events", whose sink
 * is kept while Dart listens. Players are kept in a map under integer handles, and each command is
 * routed to the player its handle names. create builds a player on a new surface texture, sets its
 * media item and returns the handle and texture id. initialize prepares the player and answers
 * later; the other commands act on the player and answer at once. Detaching disposes every player
 * and clears channels, context and texture registry.
 */
package ux.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.ExoPlayerImplInternal;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.audio.PluginLifecycle;
import camera.plugin.PigeonReplyHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.EventChannel.StreamHandler;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Attach and detach come from PluginLifecycle, the event stream from StreamHandler and the
 * commands from MethodCallHandler. All of them share the fields below.
 */
public final class VideoPlayerPlugin implements PluginLifecycle, StreamHandler, MethodCallHandler {
    /**
     * The channels, context and textureRegistry are set on attach and nulled on detach. eventSink
     * is non-null only between onListen and onCancel.
     */
    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    public EventChannel.EventSink eventSink;
    public Context context;
    public FlutterRenderer textureRegistry;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps an Integer handle to its VideoPlayer. A player is added only after create succeeds, and
     * the dispose command removes it before disposing it, so a disposed handle looks up as
     * missing.
     */
    public final LinkedHashMap players = new LinkedHashMap();
    /**
     * Handles start at 1 and are not reused, because a failed create still uses up its number.
     * Example: creates give 1 and 2, a failing third uses 3, and the next success gets 4.
     */
    public int nextHandle = 1;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.context = binding.getApplicationContext();
        // The registry is cast to FlutterRenderer because create calls its createSurfaceTexture.
        this.textureRegistry = (FlutterRenderer) binding.getTextureRegistry();
        // The plugin registers itself as handler on both channels. The channel names must match
        // the names the Dart side opens, or no call or event gets through.
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "ux/video");
        channel.setMethodCallHandler(this);
        this.methodChannel = channel;
        EventChannel events = new EventChannel(binding.getBinaryMessenger(), "ux/video/events");
        events.setStreamHandler(this);
        this.eventChannel = events;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Every player is disposed before the map is cleared, which releases its player, surface
        // and texture and answers its pending initialize with Disposed.
        Iterator iter = players.values().iterator();
        while (iter.hasNext()) {
            ((VideoPlayer) iter.next()).dispose();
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
        // With context and textureRegistry null, a later create answers no_context until the
        // plugin is attached again.
        this.eventSink = null;
        this.context = null;
        this.textureRegistry = null;
    }

    @Override
    public void onCancel(Object arguments) {
        // Only the plugin's own sink is cleared; each player keeps the eventSink it was given at
        // create.
        eventSink = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        // Replaces any earlier sink with the one for the current Dart listener.
        this.eventSink = sink;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        Object arguments = call.arguments;
        if (method != null) {
            // Dispatch switches on the string hash and confirms the name with equals. A name whose
            // hash matches but whose text differs falls through the later cases, fails each equals
            // and reaches notImplemented, as do a null method and any unknown name.
            switch (method.hashCode()) {
                case 1671767583:
                    if (method.equals("dispose")) {
                        // Every command answers bad_args when arguments is not a Map or handle is
                        // not a Number, and disposed when no player is stored under the handle.
                        // The handle is read with intValue, so 3.0 or a Long 3 both find handle 3.
                        Map args = arguments instanceof Map ? (Map) arguments : null;
                        if (args == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number handleNumber = args.get("handle") instanceof Number ? (Number) args.get("handle") : null;
                        if (handleNumber != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(handleNumber.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + handleNumber.intValue(), null);
                                return;
                            } else {
                                // The player is removed from the map before it is disposed, so a
                                // second dispose of the same handle answers disposed and never
                                // reaches the player again.
                                players.remove(Integer.valueOf(player.handle));
                                player.dispose();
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
                        Map args = arguments instanceof Map ? (Map) arguments : null;
                        if (args == null) {
                            result.error("bad_args", "setLooping", null);
                            return;
                        }
                        Boolean loop = args.get("loop") instanceof Boolean ? (Boolean) args.get("loop") : null;
                        // Only a Boolean true repeats the one item. false, a missing value or any
                        // other type turns looping off.
                        int loopMode = loop != null && loop.booleanValue() ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF;
                        // The loop value is read before the handle is checked. An unknown handle
                        // answers disposed with its number, for example "no player for handle 7".
                        Map handleArgs = arguments instanceof Map ? (Map) arguments : null;
                        if (handleArgs == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number handleNumber = handleArgs.get("handle") instanceof Number ? (Number) handleArgs.get("handle") : null;
                        if (handleNumber != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(handleNumber.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + handleNumber.intValue(), null);
                                return;
                            } else {
                                if (!player.disposed) {
                                    // Updates the repeat mode on the player internals and notifies its listeners.
                                    ExoPlayerImpl exoPlayer = player.exoPlayer;
                                    // verifyApplicationThread checks that the call runs on the
                                    // thread the player was built on, which is the thread that
                                    // handled create.
                                    exoPlayer.verifyApplicationThread();
                                    // Nothing is sent when the mode already matches, so a repeated
                                    // call fires no listener event. With REPEAT_MODE_ONE set,
                                    // PlayerEventListener sends no completed event when playback
                                    // ends.
                                    if (exoPlayer.repeatMode != loopMode) {
                                        exoPlayer.repeatMode = loopMode;
                                        SystemHandlerWrapper wrapper = exoPlayer.internalPlayer.handler;
                                        SystemHandlerWrapper.SystemMessage message = SystemHandlerWrapper.obtainSystemMessage();
                                        // The application-side field is updated first, so the
                                        // repeatMode read by PlayerEventListener changes at once.
                                        // The new mode travels to the internal player's handler as
                                        // the first argument of MSG_SET_REPEAT_MODE.
                                        message.message = wrapper.handler.obtainMessage(ExoPlayerImplInternal.MSG_SET_REPEAT_MODE, loopMode, 0);
                                        message.sendToTarget();
                                        // The repeat-mode event is only queued here; flushEvents
                                        // below delivers the queued events to the listeners.
                                        exoPlayer.listeners.queueEvent(Player.EVENT_REPEAT_MODE_CHANGED, new androidx.media3.exoplayer.RepeatModeChangedEvent(loopMode, 0));
                                        exoPlayer.updateAvailableCommands();
                                        exoPlayer.listeners.flushEvents();
                                    }
                                }
                                // Success is answered even for a player that is disposed but still
                                // stored, which is left unchanged; seekTo, pause, play,
                                // setPlaybackSpeed and setVolume do the same.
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
                        Map args = arguments instanceof Map ? (Map) arguments : null;
                        if (args == null) {
                            result.error("bad_args", "seekTo", null);
                            return;
                        }
                        // positionMs is checked before the handle, so a call missing both answers
                        // "seekTo positionMs".
                        Number positionNumber = args.get("positionMs") instanceof Number ? (Number) args.get("positionMs") : null;
                        if (positionNumber == null) {
                            result.error("bad_args", "seekTo positionMs", null);
                            return;
                        }
                        // longValue truncates fractions: 1500.9 seeks to 1500. The value is passed
                        // on as it is, with no clamping here.
                        long posMs = positionNumber.longValue();
                        Map handleArgs = arguments instanceof Map ? (Map) arguments : null;
                        if (handleArgs == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number handleNumber = handleArgs.get("handle") instanceof Number ? (Number) handleArgs.get("handle") : null;
                        if (handleNumber != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(handleNumber.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + handleNumber.intValue(), null);
                                return;
                            } else {
                                if (!player.disposed) {
                                    player.exoPlayer.seekTo(posMs);
                                    // Because a position is passed, sendPosition reports even
                                    // while paused, and it reports posMs itself instead of reading
                                    // the player's position back, which may not have moved yet.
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
                        Map args = arguments instanceof Map ? (Map) arguments : null;
                        if (args == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number handleNumber = args.get("handle") instanceof Number ? (Number) args.get("handle") : null;
                        if (handleNumber != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(handleNumber.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + handleNumber.intValue(), null);
                                return;
                            } else {
                                if (!player.disposed) {
                                    // Only the request is sent. The resulting isPlaying change
                                    // reaches Dart later through
                                    // PlayerEventListener.onIsPlayingChanged, not from here.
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
                        Map args = arguments instanceof Map ? (Map) arguments : null;
                        if (args == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number handleNumber = args.get("handle") instanceof Number ? (Number) args.get("handle") : null;
                        if (handleNumber != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(handleNumber.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + handleNumber.intValue(), null);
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
                        Map args = arguments instanceof Map ? (Map) arguments : null;
                        if (args == null) {
                            result.error("bad_args", "setPlaybackSpeed", null);
                            return;
                        }
                        Number rateNumber = args.get("rate") instanceof Number ? (Number) args.get("rate") : null;
                        if (rateNumber == null) {
                            result.error("bad_args", "setPlaybackSpeed rate", null);
                            return;
                        }
                        // The rate is clamped to 0.25 through 4.0 before the handle is checked: 8
                        // becomes 4.0 and 0.1 becomes 0.25.
                        float rate = RangesKt.coerceIn(rateNumber.floatValue(), 0.25f, 4.0f);
                        Map handleArgs = arguments instanceof Map ? (Map) arguments : null;
                        if (handleArgs == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number handleNumber = handleArgs.get("handle") instanceof Number ? (Number) handleArgs.get("handle") : null;
                        if (handleNumber != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(handleNumber.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + handleNumber.intValue(), null);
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
                        Map args = arguments instanceof Map ? (Map) arguments : null;
                        if (args == null) {
                            result.error("bad_args", "setVolume", null);
                            return;
                        }
                        Number volumeNumber = args.get("volume") instanceof Number ? (Number) args.get("volume") : null;
                        if (volumeNumber == null) {
                            result.error("bad_args", "setVolume volume", null);
                            return;
                        }
                        // The volume is clamped to 0 through 1: 1.5 becomes 1.0 and -0.2 becomes
                        // 0.0.
                        float vol = RangesKt.coerceIn(volumeNumber.floatValue(), 0.0f, 1.0f);
                        Map handleArgs = arguments instanceof Map ? (Map) arguments : null;
                        if (handleArgs == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number handleNumber = handleArgs.get("handle") instanceof Number ? (Number) handleArgs.get("handle") : null;
                        if (handleNumber != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(handleNumber.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + handleNumber.intValue(), null);
                                return;
                            } else {
                                if (!player.disposed) {
                                    // Updates the volume on the player internals and notifies its listeners.
                                    ExoPlayerImpl exoPlayer = player.exoPlayer;
                                    exoPlayer.verifyApplicationThread();
                                    float volume = Util.constrainValue(vol, 0.0f, 1.0f);
                                    // Only a changed volume updates the field, sends
                                    // MSG_SET_VOLUME with the float to the internal player and
                                    // delivers the volume event to the listeners at once, without
                                    // queuing.
                                    if (exoPlayer.volume != volume) {
                                        exoPlayer.volume = volume;
                                        exoPlayer.internalPlayer.handler.obtainMessage(ExoPlayerImplInternal.MSG_SET_VOLUME, volume).sendToTarget();
                                        exoPlayer.listeners.sendEvent(Player.EVENT_VOLUME_CHANGED, new androidx.media3.exoplayer.VolumeChangedEvent(volume));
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
                        // initialize gives the same bad_args and disposed answers as the other
                        // commands, and these are answered at once before anything is deferred.
                        Map args = arguments instanceof Map ? (Map) arguments : null;
                        if (args == null) {
                            result.error("bad_args", "missing handle", null);
                            return;
                        }
                        Number handleNumber = args.get("handle") instanceof Number ? (Number) args.get("handle") : null;
                        if (handleNumber != null) {
                            VideoPlayer player = (VideoPlayer) players.get(Integer.valueOf(handleNumber.intValue()));
                            if (player == null) {
                                result.error("disposed", "no player for handle " + handleNumber.intValue(), null);
                                return;
                            }
                            // The reply is deferred: InitListener, completeInitialization or
                            // dispose answers it later through reply.
                            // A call made while another is still pending is answered together
                            // with it, so neither is left waiting.
                            MethodChannel.Result waiting = player.initResult == null ? result : new SharedInitResult(player.initWaiting, result);
                            player.initWaiting = waiting;
                            PigeonReplyHandler reply = new PigeonReplyHandler(waiting, 5);
                            ExoPlayerImpl exoPlayer = player.exoPlayer;
                            if (player.disposed) {
                                throw new IllegalStateException("Check failed.");
                            }
                            // initResult is stored before the listener is added and prepare runs,
                            // so each answering path finds the reply it must answer.
                            player.initResult = reply;
                            // Each call adds a new InitListener. It removes itself when a player
                            // that is not disposed becomes ready, or on any error.
                            exoPlayer.listeners.add(new InitListener(player));
                            exoPlayer.prepare();
                            // A player that is already ready and prepared answers at once.
                            player.completeInitialization();
                            // Returns without replying; the result arrives later through reply.
                            return;
                        }
                        result.error("bad_args", "missing handle", null);
                        return;
                    }
                case -1352294148:
                    if (method.equals("create")) {
                        Map args = arguments instanceof Map ? (Map) arguments : null;
                        if (args == null) {
                            result.error("bad_args", "create", null);
                            return;
                        }
                        // uri must be a String. A missing uri or any other type answers bad_args
                        // with the message create.
                        Object uri = args.get("uri");
                        String uriStr = uri instanceof String ? (String) uri : null;
                        if (uriStr == null) {
                            result.error("bad_args", "create", null);
                            return;
                        }
                        // These checks fail only while the plugin is detached, before any texture
                        // or handle is used up.
                        Context ctx = this.context;
                        if (ctx == null) {
                            result.error("no_context", "engine detached", null);
                            return;
                        }
                        FlutterRenderer textureRegistry = this.textureRegistry;
                        if (textureRegistry == null) {
                            result.error("no_context", "no texture registry", null);
                            return;
                        }
                        // The surface texture is created and the handle taken before the media
                        // item is set, so a failing create relies on the player's dispose to
                        // release that texture.
                        FlutterRenderer.SurfaceTextureRegistryEntry entry = textureRegistry.createSurfaceTexture();
                        int handle = this.nextHandle;
                        this.nextHandle = handle + 1;
                        VideoPlayer player = new VideoPlayer(handle, ctx, entry);
                        player.eventSink = new EventForwarder(4, this);
                        try {
                            // Any Throwable from parsing or from setMediaItem is caught. The
                            // player is disposed and Dart receives bad_args with the exception's
                            // localized message instead of an exception leaving onMethodCall.
                            Uri parsedUri = Uri.parse(uriStr);
                            if (player.disposed) {
                                throw new IllegalStateException("Check failed.");
                            }
                            player.exoPlayer.setMediaItem(MediaItem.fromUri(parsedUri));
                        } catch (Throwable e) {
                            player.dispose();
                            result.error("bad_args", e.getLocalizedMessage(), null);
                            return;
                        }
                        // The player enters the map only after its media item is set, so a failed
                        // create leaves no handle that later commands could find.
                        players.put(handle, player);
                        Map<String, Object> reply = MapsKt.mapOf(
                                new Pair("handle", Integer.valueOf(handle)),
                                new Pair("textureId", entry.id())
                        );
                        // Dart passes handle back in every later command; textureId is the id of
                        // the surface texture entry this player was built on.
                        result.success(reply);
                        return;
                    }
            }
        }
        result.notImplemented();
    }
}
