/*
 * Robolectric tests drive the audio sink plugin through its "ux/audio_sink" method channel and its
 * "/events" stream, and check what the shadowed AudioTrack receives. A data listener registered
 * before each test copies every byte written to any AudioTrack into one buffer, so a test can
 * compare the played audio with what it enqueued. Events arrive on the main looper, so tests poll
 * it with awaitEvents until enough have come. Teardown stops playback before removing the listener
 * and resetting the shadow.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.media.AudioFormat;
import android.media.AudioTrack;

import io.cyvonor.ux.AppHost;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioSinkTest {
	private static final String CHANNEL = "ux/audio_sink";
	private AppHost app;
	private AudioSink sink;
	/**
	 * Collects the bytes of every AudioTrack write in write order; JUnit makes a new test instance
	 * per test, so it starts empty each time.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
		(track, data, format) -> played.write(data, 0, data.length);

	@Before
	public void start() {
		// Registered before the app starts so that no write the plugin makes is missed.
		ShadowAudioTrack.addAudioDataListener(listener);
		app = AppHost.startApp();
		sink = app.plugin(AudioSink.class);
	}

	@After
	public void stop() {
		// Stops playback first so no track is still writing while the listener is removed and the
		// shadow state cleared.
		sink.stopPlayback();
		ShadowAudioTrack.removeAudioDataListener(listener);
		ShadowAudioTrack.resetTest();
	}

	private static Map<String, Object> state(String state) {
		return Map.of("type", "state", "state", state);
	}

	/** Runs the main thread until the events reach the given count. */
	private void awaitEvents(List<Object> events, int count) throws InterruptedException {
		// Gives up after five seconds rather than hanging; the caller's assertions then fail on a
		// short list.
		long end = System.currentTimeMillis() + 5_000;
		while (events.size() < count && System.currentTimeMillis() < end) {
			// Idling the main looper delivers queued events, and the short sleep lets the playback
			// thread move on between passes.
			app.idle();
			Thread.sleep(5);
		}
	}

	@Test
	public void enqueuePlaysTheBuffersThenDrains() throws Exception {
		List<Object> events = app.listen(CHANNEL + "/events", null);
		byte[] first = new byte[640];
		byte[] second = new byte[320];
		java.util.Arrays.fill(first, (byte) 1);
		java.util.Arrays.fill(second, (byte) 2);
		assertNull(app.call(CHANNEL, "enqueue", first));
		assertNull(app.call(CHANNEL, "enqueue", second));
		// The stream first replays the current idle state, then sends playing on the first
		// enqueue, drained once both buffers are written, and idle again.
		awaitEvents(events, 5);
		assertEquals(List.of(state("idle"), state("playing"), Map.of("type", "drained"), state("idle")),
			events.subList(0, 4));
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(first);
		both.write(second);
		// The fill values 1 and 2 make a dropped or reordered buffer show up in this byte-for-byte
		// comparison.
		assertArrayEquals(both.toByteArray(), played.toByteArray());
		// The track is opened at 16 kHz mono 16-bit, so the 640-byte buffer is 320 samples, 20 ms
		// of audio.
		assertEquals(16_000, sink.audioTrack.getSampleRate());
		assertEquals(AudioFormat.CHANNEL_OUT_MONO, sink.audioTrack.getChannelConfiguration());
	}

	@Test
	public void flushDropsTheQueueAndListenReplaysTheState() throws Exception {
		assertNull(app.call(CHANNEL, "enqueue", new byte[640]));
		// A listener attached after playback started gets the current state replayed as its first
		// event.
		assertEquals(state("playing"), app.listen(CHANNEL + "/events", null).get(0));
		// Cancelled so the next listen starts a fresh list, which should then hold only the
		// replayed idle state.
		app.cancel(CHANNEL + "/events");
		assertNull(app.call(CHANNEL, "flush", null));
		// Flush must stop playback, release the track to null and empty the queue.
		assertFalse(sink.playing);
		assertNull(sink.audioTrack);
		assertEquals(0, sink.pendingBuffers.size());
		assertEquals(List.of(state("idle")), app.listen(CHANNEL + "/events", null));
	}

	@Test
	public void badBuffersMissingOutputAndFailedWrites() throws Exception {
		// A non-byte argument fails with start_failed; only the code and message are compared.
		assertEquals(List.of("start_failed", "expected PCM bytes"),
			app.send(CHANNEL, "enqueue", "text").await().subList(0, 2));
		// A single byte holds no sample: nothing opens.
		assertNull(app.call(CHANNEL, "enqueue", new byte[1]));
		assertNull(sink.audioTrack);

		// Saved so it can be put back after the shadow is made to report no usable buffer size.
		int minimum = AudioTrack.getMinBufferSize(16_000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// A minimum buffer size of zero makes the plugin report that no output device is
		// available.
		ShadowAudioTrack.setMinBufferSize(0);
		assertEquals(List.of("no_output_device", "16 kHz mono PCM16 unavailable"),
			app.send(CHANNEL, "enqueue", new byte[640]).await().subList(0, 2));
		ShadowAudioTrack.setMinBufferSize(minimum);

		// A track that refuses writes (as a dead output does) interrupts the playback.
		List<Object> events = app.listen(CHANNEL + "/events", null);
		assertNull(app.call(CHANNEL, "enqueue", new byte[640]));
		// The track stays open after draining, so the next line can change it in place.
		awaitEvents(events, 4);
		// Setting the track's format to float makes its 16-bit byte writes fail, which the plugin
		// must report as interrupted.
		ReflectionHelpers.setField(sink.audioTrack, "mAudioFormat", AudioFormat.ENCODING_PCM_FLOAT);
		assertNull(app.call(CHANNEL, "enqueue", new byte[640]));
		awaitEvents(events, 6);
		// Events four and five come from the second enqueue: playing, then interrupted where
		// drained would have come.
		assertEquals(List.of(state("playing"), state("interrupted")), events.subList(4, 6));
		assertFalse(sink.playing);
	}
}
