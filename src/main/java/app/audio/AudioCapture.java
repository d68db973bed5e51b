/*
 * Bridges Flutter to Android audio capture: the "ux/audio_capture" method channel answers
 * "sources", "start" and "stop", and state events go out through the events channel. "start" turns
 * a source id into a source object, asks for the microphone permission, and hands the answer to
 * callback objects. The permission answer comes back through the listener set up in
 * onAttachedToActivity. startCapture owns the running AudioRecord, the echo canceler and the
 * reader thread, and stopCapture tears them down in reverse order. Every event is posted to the
 * main looper.
 */
package app.audio;

import common.ProjectionReporter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.cyvonor.ux.AudioProjectionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

public final class AudioCapture
implements PluginLifecycle, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
	/**
	 * Application context, set on engine attach and cleared on detach; while it is null
	 * getAudioManager returns null and permission requests answer false.
	 */
	public Context context;
	/**
	 * Needed to show the permission dialog; without it requestMicrophonePermission answers false
	 * unless the permission is already granted.
	 */
	public Activity activity;
	public MethodChannel methodChannel;
	public EventChannel eventChannel;
	public EventChannel.EventSink eventSink;
	public MediaProjection mediaProjection;
	public AudioRecord audioRecord;
	public AcousticEchoCanceler echoCanceler;
	public Thread captureThread;
	/**
	 * Read by the capture thread as its run condition; it is set only after recording has started
	 * and is the first thing stopCapture clears.
	 */
	public volatile boolean capturing;
	/**
	 * Holds at most one outstanding permission callback; it is cleared before it is invoked.
	 */
	public Function1<? super Boolean, ?> pendingPermissionResult;
	public ProjectionResultCallback pendingProjectionResult;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	// Follows recording configuration changes while capturing (Android 10+).
	public final RecordingCallback recordingCallback =
		Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
			? new RecordingCallback(this)
			: null;

	/**
	 * Returns null when detached, or when the service is not an AudioManager.
	 */
	public AudioManager getAudioManager() {
		var manager = context != null
			? context.getSystemService(Context.AUDIO_SERVICE)
			: null;
		return manager instanceof AudioManager value ? value : null;
	}

	@Override
	public void onListen(Object arguments, EventChannel.EventSink sink) {
		eventSink = sink;
	}

	@Override
	public void onCancel(Object arguments) {
		eventSink = null;
	}

	@Override
	public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
		context = binding.getApplicationContext();
		methodChannel =
			new MethodChannel(binding.getBinaryMessenger(), "ux/audio_capture");
		methodChannel.setMethodCallHandler(this);
		eventChannel = new EventChannel(
			binding.getBinaryMessenger(),
			"ux/audio_capture/events"
		);
		eventChannel.setStreamHandler(this);
	}

	@Override
	public void onAttachedToActivity(
		ActivityPluginBinding binding
	) {
		activity = binding.getActivity();
		binding.addRequestPermissionsResultListener(
			(requestCode, permissions, grants) -> {
				// Matches the code sent by requestMicrophonePermission; other codes return false
				// so other listeners can handle them. An empty grants array, as from a dismissed
				// dialog, counts as denied.
				if (requestCode != 41169) return false;
				var callback = pendingPermissionResult;
				pendingPermissionResult = null;
				if (callback != null) {
					callback.invoke(
						grants.length > 0
							&& grants[0] == PackageManager.PERMISSION_GRANTED
					);
				}
				return true;
			}
		);
		binding.addActivityResultListener(new ActivityResultListener(this));
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result) {
		switch (call.method) {
			// Each listed input becomes an id of the form "mic:<deviceId>", which "start" matches
			// later; for example device 7 gives {"id":"mic:7","label":"Built-in
			// microphone","kind":"microphone"}.
			case "sources" -> {
				var inputs = listInputDevices();
				var playback =
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
				var sources = new ArrayList<Map<String, Object>>();
				for (var input : inputs) {
					Map<String, Object> source = new LinkedHashMap<>();
					source.put("id", "mic:" + input.deviceId());
					source.put("label", input.label());
					source.put("kind", "microphone");
					sources.add(source);
				}
				if (playback) {
					// Copies into a list one slot larger so the playback entry always comes last,
					// after every microphone.
					var list = new ArrayList<Map<String, Object>>(
						sources.size() + 1
					);
					list.addAll(sources);
					Map<String, Object> source = new LinkedHashMap<>();
					source.put("id", "playback");
					source.put("label", "Device playback");
					source.put("kind", "playback");
					list.add(source);
					sources = list;
				}
				result.success(sources);
			}
			case "start" -> {
				// a missing id selects the default microphone, "playback" the
				// device playback, "mic:<id>" a listed input; anything else is
				// reported as an unknown source
				String id = call.argument("sourceId");
				Boolean voice = call.argument("voiceProcessing");
				// Voice processing is on unless the caller passes false.
				boolean applyVoice = voice != null ? voice : true;
				// A second start while capturing succeeds without doing anything, and the
				// requested source is ignored.
				if (capturing) {
					result.success(null);
					return;
				}
				// Ids are checked against the devices present now, so "mic:12" with no device 12
				// attached resolves to UnknownSource.
				var inputs = listInputDevices();
				var playbackSupported =
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
				Object source = id == null
					? DefaultSource.INSTANCE
					: id.equals("playback")
						? (playbackSupported ? PlaybackSource.INSTANCE : UnknownSource.INSTANCE)
						: inputs.stream()
							.filter(input -> ("mic:" + input.deviceId()).equals(id))
							.findFirst()
							.<Object>map(input -> new Microphone(input.deviceId()))
							.orElse(UnknownSource.INSTANCE);
				switch (source) {
					// A null device id tells MicStartCallback to use the default input.
					case DefaultSource it ->
						requestMicrophonePermission(new MicStartCallback(
							result, this, applyVoice, null
						));
					case Microphone microphone ->
						requestMicrophonePermission(new MicStartCallback(
							result, this, applyVoice, microphone.deviceId()
						));
					case PlaybackSource it -> {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
							result.error("unsupported", "Android 10 or newer", null);
						} else {
							// Playback capture still asks for the microphone permission first;
							// ProjectionRequest receives the true or false answer.
							requestMicrophonePermission(
								new ProjectionRequest(
									result, this
								)
							);
						}
					}
					case UnknownSource it ->
						result.error("unknown_source", id, null);
					// The resolved source is always one of the four types above, so this branch is
					// not reached.
					default -> throw new NoWhenBranchMatchedException();
				}
			}
			// "idle" is posted even when nothing was capturing.
			case "stop" -> {
				stopCapture();
				sendState("idle", null);
				result.success(null);
			}
			default -> result.notImplemented();
		}
	}

	/**
	 * If the record does not enter the recording state, it is released and false is returned with
	 * no field changed. On success this method owns the record until stopCapture.
	 */
	public boolean startCapture(AudioRecord record, boolean voiceProcessing) {
		record.startRecording();
		if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			record.release();
			return false;
		}
		// The echo canceler is attached to the record's session; create can return null, which
		// leaves capture running without it.
		if (voiceProcessing && AcousticEchoCanceler.isAvailable()) {
			echoCanceler = AcousticEchoCanceler.create(
				record.getAudioSessionId()
			);
			if (echoCanceler != null) echoCanceler.setEnabled(true);
		}
		// The record and the flag are set before the thread starts, so the loop sees capturing as
		// true on its first check.
		audioRecord = record;
		capturing = true;
		if (
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				&& recordingCallback != null
		) {
			var manager = getAudioManager();
			if (manager != null) {
				manager.registerAudioRecordingCallback(
					recordingCallback, mainHandler
				);
			}
		}
		// pcm runs on a thread, callbacks on main; stop clears capturing and
		// joins before teardown, so a reader never sees freed resources
		var thread = new Thread(
			new CaptureLoop(this, record),
			"ux-audio-capture"
		);
		thread.start();
		captureThread = thread;
		// "running" is posted only after the reader thread has started.
		sendState("running", null);
		return true;
	}

	/**
	 * Does nothing when not capturing. The flag is cleared first and the record stopped so the
	 * loop can leave its reads; the join waits for it, and only then are the canceler and the
	 * record released.
	 */
	public void stopCapture() {
		if (!capturing) return;
		capturing = false;
		if (
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				&& recordingCallback != null
		) {
			var manager = getAudioManager();
			if (manager != null) {
				manager.unregisterAudioRecordingCallback(recordingCallback);
			}
		}
		if (audioRecord != null) audioRecord.stop();
		if (captureThread != null) {
			try {
				captureThread.join();
			} catch (InterruptedException e) {
				// The interruption is rethrown unchecked instead of being swallowed.
				throw rethrow(e);
			}
		}
		captureThread = null;
		if (echoCanceler != null) echoCanceler.release();
		echoCanceler = null;
		if (audioRecord != null) audioRecord.release();
		audioRecord = null;
		// The projection teardown runs for every source, so on Android 10+ the service stop is
		// issued even after a microphone capture.
		stopProjection();
	}

	public void stopProjection() {
		if (mediaProjection != null) mediaProjection.stop();
		mediaProjection = null;
		if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ProjectionReporter.report("stopped");
			context.stopService(new Intent(context, AudioProjectionService.class));
		}
	}

	/**
	 * Builds {"type":"state","state":state} and adds "reason" only when detail is non-null;
	 * posting to the main handler lets any thread call this.
	 */
	public void sendState(String state, String detail) {
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("type", "state");
		value.put("state", state);
		if (detail != null) value.put("reason", detail);
		mainHandler.post(new SendEvent(this, value));
	}

	/**
	 * The callback gets true at once when the permission is already held. It gets false when there
	 * is no context, no activity, or another request is pending. Otherwise it is stored and
	 * answered later by the listener in onAttachedToActivity.
	 */
	public void requestMicrophonePermission(
		Function1<? super Boolean, ?> callback
	) {
		if (context == null) {
			callback.invoke(false);
			return;
		}
		var current = ContextCompat.checkSelfPermission(
			context, Manifest.permission.RECORD_AUDIO
		);
		if (current == PackageManager.PERMISSION_GRANTED) {
			callback.invoke(true);
			return;
		}
		if (activity == null) {
			callback.invoke(false);
			return;
		}
		// only one permission request may be in flight
		if (pendingPermissionResult != null) {
			callback.invoke(false);
			return;
		}
		pendingPermissionResult = callback;
		ActivityCompat.requestPermissions(
			activity,
			new String[]{Manifest.permission.RECORD_AUDIO},
			41169
		);
	}

	/**
	 * Keeps seven input types and labels them by type, adding the product name in parentheses when
	 * it is non-empty and differs. For example, a USB headset named "Headset" becomes "USB audio
	 * (Headset)".
	 */
	public ArrayList<AudioInput> listInputDevices() {
		var manager = getAudioManager();
		List<AudioDeviceInfo> devices = manager != null
			? Arrays.asList(manager.getDevices(AudioManager.GET_DEVICES_INPUTS))
			: List.of();
		return devices.stream()
			.filter(
				it ->
					it.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC
						|| it.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
						|| it.getType() == AudioDeviceInfo.TYPE_USB_HEADSET
						|| it.getType() == AudioDeviceInfo.TYPE_USB_DEVICE
						|| it.getType() == AudioDeviceInfo.TYPE_USB_ACCESSORY
						|| it.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
						|| it.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET
			)
			.map(it -> {
				var label = switch (it.getType()) {
					case AudioDeviceInfo.TYPE_BUILTIN_MIC -> "Built-in microphone";
					case AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
						AudioDeviceInfo.TYPE_BLE_HEADSET -> "Bluetooth";
					case AudioDeviceInfo.TYPE_USB_HEADSET,
						AudioDeviceInfo.TYPE_USB_DEVICE,
						AudioDeviceInfo.TYPE_USB_ACCESSORY -> "USB audio";
					case AudioDeviceInfo.TYPE_WIRED_HEADSET -> "Wired headset";
					// Unreachable after the type filter above; every kept type has its own label.
					default -> "Microphone";
				};
				var product = it.getProductName().toString().trim();
				// This prevents labels such as "Bluetooth (Bluetooth)".
				if (!product.isEmpty() && !product.equals(label)) {
					label = label + " (" + product + ")";
				}
				return new AudioInput(it.getId(), label);
			})
			.collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * Any waiting permission or projection callback is answered as denied or cancelled, so a
	 * pending start still gets a result.
	 */
	@Override
	public void onDetachedFromActivity() {
		activity = null;
		if (pendingPermissionResult != null) {
			pendingPermissionResult.invoke(false);
		}
		pendingPermissionResult = null;
		if (pendingProjectionResult != null) {
			pendingProjectionResult.invoke(Activity.RESULT_CANCELED, null);
		}
		pendingProjectionResult = null;
	}

	/**
	 * Capture stops while the context is still set, so the recording callback can be unregistered
	 * and the service stopped; the context is cleared last.
	 */
	@Override
	public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
		stopCapture();
		if (methodChannel != null) methodChannel.setMethodCallHandler(null);
		methodChannel = null;
		if (eventChannel != null) eventChannel.setStreamHandler(null);
		eventChannel = null;
		eventSink = null;
		context = null;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so a checked exception passes
		// without a throws clause. The RuntimeException return type lets callers write "throw
		// rethrow(e)".
		throw (T) thrown;
	}
}
