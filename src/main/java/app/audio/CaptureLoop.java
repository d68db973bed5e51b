package app.audio;

import android.media.AudioRecord;

import java.util.Arrays;

/**
 * Runs on the capture thread: reads 16 kHz mono PCM16 from the record while capturing and sends
 * each chunk as a byte[] event on the main thread. A read error ends the capture with state idle.
 */
public final class CaptureLoop implements Runnable {
	public final AudioCapture capture;
	public final AudioRecord record;

	public CaptureLoop(AudioCapture capture, AudioRecord record) {
		this.capture = capture;
		this.record = record;
	}

	@Override
	public void run() {
		// 640 bytes are 20 ms at 16 kHz mono PCM16.
		byte[] buffer = new byte[640];
		while (capture.capturing) {
			int read = record.read(buffer, 0, buffer.length);
			if (read < 0) {
				// Only a failing record ends here; a stop clears capturing first.
				if (capture.capturing) {
					capture.mainHandler.post(
						new androidx.media3.exoplayer.video.IndexedPairTask(16, capture, "readFailed")
					);
				}
				return;
			}
			if (read > 0) {
				capture.mainHandler.post(new SendEvent(capture, Arrays.copyOf(buffer, read)));
			}
		}
	}
}
