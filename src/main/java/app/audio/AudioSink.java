/*
 * "enqueue" opens a track and starts an AudioSinkPlayer thread on the first buffer after idle,
 * then adds each buffer to pendingBuffers for that thread to consume. "flush" and engine detach
 * stop playback through stopPlayback. AudioSinkTask reads and changes playing, playbackStarted and
 * the queue to report drain and interruption. The last state is kept in sinkState and sent again
 * to each new listener.
 */
package app.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays enqueued 16 kHz mono PCM16 buffers through one streaming AudioTrack
 * and reports state changes as events.
 */
public final class AudioSink
	implements PluginLifecycle, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
	public MethodChannel methodChannel;
	public EventChannel eventChannel;
	public EventChannel.EventSink eventSink;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Unbounded, so put never blocks the caller; the player thread is the consumer.
	 */
	public final LinkedBlockingQueue<byte[]> pendingBuffers =
		new LinkedBlockingQueue<>();

	// Set while a track is open.
	public volatile boolean playing;

	// Set once a buffer has been enqueued; the drain check only fires after
	// that, so an idle open is not "drained".
	public boolean playbackStarted;

	public AudioTrack audioTrack;
	public Thread playbackThread;
	/**
	 * Last reported state, sent again in onListen so a late listener learns the current state.
	 */
	public String sinkState = "idle";

	/**
	 * The field is updated at once, while the event is posted to the main looper.
	 */
	public void sendState(String state) {
		sinkState = state;
		mainHandler.post(new SendEvent(this, state));
	}

	/**
	 * playbackStarted is reset even when nothing is playing. Pause and flush come before the join,
	 * and stop and release come after it, so the track is not released while the thread still
	 * holds it.
	 */
	public void stopPlayback() {
		playbackStarted = false;
		if (!playing) return;

		playing = false;
		pendingBuffers.clear();
		if (audioTrack != null) audioTrack.pause();
		if (audioTrack != null) audioTrack.flush();
		if (playbackThread != null) {
			try {
				playbackThread.join();
			} catch (InterruptedException e) {
				throw rethrow(e);
			}
		}
		playbackThread = null;
		if (audioTrack != null) audioTrack.stop();
		if (audioTrack != null) audioTrack.release();
		audioTrack = null;
	}

	@Override
	public void onListen(Object arguments, EventChannel.EventSink sink) {
		eventSink = sink;
		sendState(sinkState);
	}

	@Override
	public void onCancel(Object arguments) {
		eventSink = null;
	}

	@Override
	public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
		methodChannel =
			new MethodChannel(
				binding.getBinaryMessenger(),
				"ux/audio_sink"
			);
		methodChannel.setMethodCallHandler(this);
		eventChannel =
			new EventChannel(
				binding.getBinaryMessenger(),
				"ux/audio_sink/events"
			);
		eventChannel.setStreamHandler(this);
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result) {
		switch (call.method) {
			case "enqueue" -> {
				// Any argument that is not a byte array is rejected with "start_failed".
				var data = call.arguments instanceof byte[] value ? value : null;
				if (data == null) {
					result.error("start_failed", "expected PCM bytes", null);
					return;
				}
				// fewer than two bytes hold no complete PCM16 sample
				if (data.length < 2) {
					result.success(null);
					return;
				}
				if (!playing) {
					var minimum = AudioTrack.getMinBufferSize(
						16_000,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT
					);
					// A zero or negative size means the system rejects this format, so no track is
					// built.
					if (minimum <= 0) {
						result.error(
							"no_output_device",
							"16 kHz mono PCM16 unavailable",
							null
						);
						return;
					}
					var created = new AudioTrack.Builder()
						.setAudioAttributes(
							new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_MEDIA)
								.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
								.build()
						)
						.setAudioFormat(
							new AudioFormat.Builder()
								.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
								.setSampleRate(16_000)
								.setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
								.build()
						)
						.setTransferMode(AudioTrack.MODE_STREAM)
						.setBufferSizeInBytes(minimum)
						.build();
					// A track that did not initialize is released at once, and playing stays
					// false.
					if (created.getState() != AudioTrack.STATE_INITIALIZED) {
						created.release();
						result.error(
							"start_failed",
							"AudioTrack did not initialize",
							null
						);
						return;
					}
					created.play();
					audioTrack = created;
					playing = true;
					// The queue is emptied before the consumer thread starts, so it begins with
					// only this call's buffer.
					pendingBuffers.clear();
					var thread = new Thread(
						new AudioSinkPlayer(this, created),
						"ux-audio-sink"
					);
					thread.start();
					playbackThread = thread;
				}
				try {
					pendingBuffers.put(data);
				} catch (InterruptedException e) {
					throw rethrow(e);
				}
				// "playing" is sent once per run, until the drain check or stopPlayback resets
				// playbackStarted.
				if (!playbackStarted) {
					playbackStarted = true;
					sendState("playing");
				}
				result.success(null);
			}
			case "flush" -> {
				stopPlayback();
				sendState("idle");
				result.success(null);
			}
			default -> result.notImplemented();
		}
	}

	@Override
	public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
		stopPlayback();
		if (methodChannel != null) methodChannel.setMethodCallHandler(null);
		methodChannel = null;
		if (eventChannel != null) eventChannel.setStreamHandler(null);
		eventChannel = null;
		eventSink = null;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
