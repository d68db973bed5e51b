package app.audio;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.List;

/**
 * Follows the recording configurations while capturing (Android 10+) and reports when the system
 * silences this capture or lets it through again: state "running" with reason "silenced", then
 * "running" without a reason.
 */
public final class RecordingCallback extends AudioManager.AudioRecordingCallback {
	public final AudioCapture capture;
	// The session last seen and whether it was silenced; a new capture starts unsilenced.
	public int sessionId = -1;
	public boolean silenced;

	public RecordingCallback(AudioCapture capture) {
		this.capture = capture;
	}

	@Override
	public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
		var record = capture.audioRecord;
		if (!capture.capturing || record == null) return;
		int session = record.getAudioSessionId();
		if (session != sessionId) {
			sessionId = session;
			silenced = false;
		}
		for (var config : configs) {
			if (config.getClientAudioSessionId() != session) continue;
			boolean now = config.isClientSilenced();
			if (now != silenced) {
				silenced = now;
				capture.sendState("running", now ? "silenced" : null);
			}
			return;
		}
	}
}
