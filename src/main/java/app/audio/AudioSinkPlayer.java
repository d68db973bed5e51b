package app.audio;

import android.media.AudioTrack;

import java.util.concurrent.TimeUnit;

/**
 * Runs on the playback thread while the sink is playing: writes each queued buffer to the track.
 * When the queue runs dry it posts the drain check (AudioSinkTask kind 0) once; a failed write
 * posts the interruption (kind 1) and ends the thread.
 */
public final class AudioSinkPlayer implements Runnable {
	public final AudioSink sink;
	public final AudioTrack track;

	public AudioSinkPlayer(AudioSink sink, AudioTrack track) {
		this.sink = sink;
		this.track = track;
	}

	@Override
	public void run() {
		boolean dry = false;
		while (sink.playing) {
			byte[] buffer;
			try {
				buffer = sink.pendingBuffers.poll(50, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				return;
			}
			if (buffer == null) {
				if (!dry) {
					dry = true;
					sink.mainHandler.post(new AudioSinkTask(sink, 0));
				}
				continue;
			}
			dry = false;
			if (track.write(buffer, 0, buffer.length) < 0) {
				sink.mainHandler.post(new AudioSinkTask(sink, 1));
				return;
			}
		}
	}
}
