package app.audio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one event to the Dart listener of an event channel; posted to the main thread, because
 * events must be sent on the platform thread. Without a listener the event is dropped.
 */
public final class SendEvent implements Runnable {
	public final Object owner;
	public final Object event;

	/** An audio_capture event: a state map or a chunk of PCM bytes. */
	public SendEvent(AudioCapture capture, Object event) {
		this.owner = capture;
		this.event = event;
	}

	/** An audio_sink state, sent as {type: "state", state}. */
	public SendEvent(AudioSink sink, String state) {
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("type", "state");
		value.put("state", state);
		this.owner = sink;
		this.event = value;
	}

	@Override
	public void run() {
		// The sink is read once, so an onCancel in between cannot null it under the call.
		var sink = owner instanceof AudioCapture capture
			? capture.eventSink
			: ((AudioSink) owner).eventSink;
		if (sink != null) sink.success(event);
	}
}
