/*
 * Robolectric tests of the ux/audio_capture channel, driven through AppHost. Each test starts the
 * app and takes its AudioCapture plugin and the shadow AudioManager. It then sends method calls,
 * answers the permission and consent prompts, and checks the replies, the plugin's fields and the
 * events heard on ux/audio_capture/events. Helpers build fake input devices, split events into
 * state maps and PCM byte chunks, and poll until enough events arrive.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.AudioProjectionService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AudioCaptureTest {
	private static final String CHANNEL = "ux/audio_capture";
	private AppHost app;
	private AudioCapture capture;
	/**
	 * Shadow of the app's AudioManager, through which the tests set the input devices and active
	 * recording configurations the plugin sees.
	 */
	private ShadowAudioManager audio;

	@Before
	public void start() {
		app = AppHost.startApp();
		capture = app.plugin(AudioCapture.class);
		audio = shadowOf((AudioManager) app.activity.getApplication().getSystemService(Context.AUDIO_SERVICE));
	}

	@After
	public void stop() {
		// Runs after every test, even a failing one, so no capture stays running into the next
		// test.
		capture.stopCapture();
	}

	/**
	 * AudioDeviceInfoBuilder sets only the type, so reflection gives the device's port a new
	 * AudioHandle carrying the id. That is the number behind source ids such as mic:7 and behind
	 * getPreferredDevice().getId().
	 */
	private AudioDeviceInfo input(int type, int id) {
		AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
		Object handle = ReflectionHelpers.callConstructor(
			ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.media.AudioHandle"),
			ClassParameter.from(int.class, id));
		Object port = ReflectionHelpers.getField(device, "mPort");
		ReflectionHelpers.setField(port, "mHandle", handle);
		ReflectionHelpers.setField(port, "mRole", 1); // an input: the source of its audio
		return device;
	}

	private void grant() {
		shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * A state event as the plugin sends it. Because Map.equals compares whole maps, an event
	 * carrying a reason never matches this reasonless form.
	 */
	private static Map<String, Object> state(String state) {
		return Map.of("type", "state", "state", state);
	}

	private static Map<String, Object> state(String state, String reason) {
		return Map.of("type", "state", "state", state, "reason", reason);
	}

	/**
	 * Keeps the first two elements of the awaited reply, which the error checks compare as code
	 * and message.
	 */
	private static List<?> error(AppHost.Reply reply) {
		return reply.await().subList(0, 2);
	}

	/** The state events, in order. */
	private static List<Object> states(List<Object> events) {
		List<Object> states = new ArrayList<>();
		// Holds the list's lock while iterating, so an event appended meanwhile cannot disturb the
		// loop.
		synchronized (events) {
			for (Object event : events) if (event instanceof Map) states.add(event);
		}
		return states;
	}

	private static List<byte[]> chunks(List<Object> events) {
		List<byte[]> chunks = new ArrayList<>();
		synchronized (events) {
			for (Object event : events) if (event instanceof byte[] bytes) chunks.add(bytes);
		}
		return chunks;
	}

	/**
	 * Runs the main looper between 5 ms sleeps for up to five seconds. On time-out it simply
	 * returns, leaving the following assertions to report the shortfall.
	 */
	private void awaitStates(List<Object> events, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5_000;
		while (states(events).size() < count && System.currentTimeMillis() < end) {
			app.idle();
			Thread.sleep(5);
		}
	}

	/** Starts playback capture: the consent answered, its service in the foreground. */
	private AppHost.Reply startPlayback() {
		// The consent activity must have been launched with request code 41170 before it is
		// answered with RESULT_OK. The caller decides whether to await the reply.
		AppHost.Reply reply = app.send(CHANNEL, "start", Map.of("sourceId", "playback"));
		assertEquals(41170, shadowOf(app.activity).peekNextStartedActivityForResult().requestCode);
		app.answerActivityForResult(Activity.RESULT_OK, null);
		return reply;
	}

	@Test
	public void sourcesListMicrophonesThenPlayback() {
		// Of the three inputs, the builtin speaker (id 8) is left out of the expected list. The
		// microphones keep device order, and playback comes last.
		audio.setInputDevices(List.of(
			input(AudioDeviceInfo.TYPE_USB_DEVICE, 7),
			input(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 8),
			input(AudioDeviceInfo.TYPE_WIRED_HEADSET, 9)));
		assertEquals(List.of(
				Map.of("id", "mic:7", "label", "USB audio (robolectric)", "kind", "microphone"),
				Map.of("id", "mic:9", "label", "Wired headset (robolectric)", "kind", "microphone"),
				Map.of("id", "playback", "label", "Device playback", "kind", "playback")),
			app.call(CHANNEL, "sources", null));
	}

	@Test
	public void startCapturesTheMicrophoneAfterThePermission() throws Exception {
		// 40 ms of sound: two chunks that arrive in order, then silence.
		byte[] sound = new byte[1280];
		// Each byte holds its index, wrapping past 127, so a shifted or reordered chunk fails the
		// array checks.
		for (int i = 0; i < sound.length; i++) sound[i] = (byte) i;
		File pcm = new File(app.activity.getCacheDir(), "mic.pcm");
		Files.write(pcm.toPath(), sound);
		AppHost.microphone(pcm);
		List<Object> events = app.listen(CHANNEL + "/events", null);
		AppHost.Reply reply = app.send(CHANNEL, "start", null);
		// The start waits on the RECORD_AUDIO request (code 41169) and stays unanswered until the
		// grant.
		assertEquals(41169, shadowOf(app.activity).getLastRequestedPermission().requestCode);
		assertFalse(reply.isDone());
		app.answerPermissions(true);
		// After the grant the start answers null, and the record uses voice communication at 16
		// kHz, 16-bit PCM.
		assertNull(reply.value());
		assertEquals(MediaRecorder.AudioSource.VOICE_COMMUNICATION, capture.audioRecord.getAudioSource());
		assertEquals(16_000, capture.audioRecord.getSampleRate());
		assertEquals(AudioFormat.ENCODING_PCM_16BIT, capture.audioRecord.getAudioFormat());
		long end = System.currentTimeMillis() + 5_000;
		// Three chunks are awaited. The 1280-byte file (40 ms) splits into two 640-byte chunks,
		// and a zeroed 640-byte chunk follows once the file is used up.
		while (chunks(events).size() < 3 && System.currentTimeMillis() < end) {
			app.idle();
			Thread.sleep(5);
		}
		// The running state arrives before any chunk.
		assertEquals(state("running"), events.get(0));
		List<byte[]> chunks = chunks(events);
		assertArrayEquals(Arrays.copyOf(sound, 640), chunks.get(0));
		assertArrayEquals(Arrays.copyOfRange(sound, 640, 1280), chunks.get(1));
		assertArrayEquals(new byte[640], chunks.get(2));
	}

	@Test
	public void stopEndsTheCaptureWithIdle() {
		grant();
		// Turning voiceProcessing off moves the source away from VOICE_COMMUNICATION to the value
		// asserted next.
		assertNull(app.call(CHANNEL, "start", Map.of("voiceProcessing", false)));
		assertEquals(1, capture.audioRecord.getAudioSource());
		// Listening starts after the start, so only the last event is checked, not a running one.
		List<Object> events = app.listen(CHANNEL + "/events", null);
		assertNull(app.call(CHANNEL, "stop", null));
		assertFalse(capture.capturing);
		assertNull(capture.audioRecord);
		// Idle comes last: no chunk follows it.
		assertEquals(state("idle"), events.get(events.size() - 1));
	}

	@Test
	public void startPlaybackAsksConsentThenCapturesInTheForegroundService() {
		grant();
		List<Object> events = app.listen(CHANNEL + "/events", null);
		// The permission is granted beforehand, so only the consent stands between start and
		// reply.
		assertNull(startPlayback().value());
		AudioProjectionService service = app.service(AudioProjectionService.class);
		// The foreground notification reuses the consent's request code as its id and posts on the
		// audio_capture channel.
		assertEquals(41170, shadowOf(service).getLastForegroundNotificationId());
		assertEquals("audio_capture", shadowOf(service).getLastForegroundNotification().getChannelId());
		assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());
		assertNotNull(capture.mediaProjection);
		assertEquals(MediaRecorder.AudioSource.REMOTE_SUBMIX, capture.audioRecord.getAudioSource());
		assertEquals(state("running"), states(events).get(0));

		// Stop ends the projection and its service too.
		assertNull(app.call(CHANNEL, "stop", null));
		assertNull(capture.mediaProjection);
		assertNull(app.service(AudioProjectionService.class));
	}

	@Test
	public void aRefusedForegroundStartFailsThePlaybackStartAndStopsTheService() {
		grant();
		// Makes the service's foreground start throw. That exception's message becomes the
		// start_failed message.
		app.refuseForeground(new IllegalStateException("not in the foreground"));
		assertEquals(List.of("start_failed", "not in the foreground"), error(startPlayback()));
		assertNull(app.service(AudioProjectionService.class));
		assertFalse(capture.capturing);
	}

	@Test
	public void pendingRefusedCancelledAndDetachedPermissionsDenyTheStart() {
		// One request at a time: a second start is refused while the first waits.
		AppHost.Reply first = app.send(CHANNEL, "start", null);
		// The second start fails at once while the first stays pending. The refusal then answers
		// the first with the same error.
		assertEquals(List.of("permission_denied", "microphone"), error(app.send(CHANNEL, "start", null)));
		assertFalse(first.isDone());
		app.answerPermissions(false);
		assertEquals(List.of("permission_denied", "microphone"), error(first));

		grant();
		// The microphone is granted, yet a cancelled consent still answers permission_denied, with
		// "playback capture" as the message.
		AppHost.Reply cancelled = app.send(CHANNEL, "start", Map.of("sourceId", "playback"));
		app.answerActivityForResult(Activity.RESULT_CANCELED, null);
		assertEquals(List.of("permission_denied", "playback capture"), error(cancelled));

		// A detach answers the consent still waiting.
		AppHost.Reply waiting = app.send(CHANNEL, "start", Map.of("sourceId", "playback"));
		assertFalse(waiting.isDone());
		app.stop();
		assertEquals(List.of("permission_denied", "playback capture"), error(waiting));
	}

	@Test
	public void unknownAndVanishedDevicesAndPlaybackBelowAndroid10() {
		audio.setInputDevices(List.of(input(AudioDeviceInfo.TYPE_USB_DEVICE, 7)));
		// mic:8 is not among the inputs, so the start fails with the source id as its message.
		assertEquals(List.of("unknown_source", "mic:8"),
			error(app.send(CHANNEL, "start", Map.of("sourceId", "mic:8"))));

		// The device goes away while the user is asked.
		AppHost.Reply vanished = app.send(CHANNEL, "start", Map.of("sourceId", "mic:7"));
		// The inputs are emptied between start and grant, so the device lookup after the
		// permission fails and names the id.
		audio.setInputDevices(List.of());
		app.answerPermissions(true);
		assertEquals(List.of("no_input_device", "device 7"), error(vanished));

		audio.setInputDevices(List.of(input(AudioDeviceInfo.TYPE_USB_DEVICE, 7)));
		assertNull(app.call(CHANNEL, "start", Map.of("sourceId", "mic:7")));
		// The record prefers the chosen device.
		assertEquals(7, capture.audioRecord.getPreferredDevice().getId());
		assertNull(app.call(CHANNEL, "stop", null));

		int sdk = Build.VERSION.SDK_INT;
		// SDK 28 takes the below-Android-10 path. The finally restores the real value so later
		// tests are unaffected.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		try {
			// Only mic:7 remains, since playback is not offered.
			assertEquals(1, ((List<?>) app.call(CHANNEL, "sources", null)).size());
			assertEquals(List.of("unknown_source", "playback"),
				error(app.send(CHANNEL, "start", Map.of("sourceId", "playback"))));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void restartSilencingAndOutsideStops() throws Exception {
		grant();
		List<Object> events = app.listen(CHANNEL + "/events", null);
		assertNull(app.call(CHANNEL, "start", null));
		AudioRecord record = capture.audioRecord;
		// A start while capturing leaves the capture as it is.
		assertNull(app.call(CHANNEL, "start", Map.of("sourceId", "mic:1")));
		// The running record is kept, not replaced.
		assertSame(record, capture.audioRecord);

		// The system silences the capture, then lets it through again.
		for (boolean silenced : new boolean[]{true, false}) {
			// Each configuration belongs to this record's session, with mClientSilenced set by
			// reflection. The true argument notifies listeners, which yields a silenced state and
			// then a plain running state.
			AudioRecordingConfiguration config = audio.createActiveRecordingConfiguration(
				record.getAudioSessionId(), MediaRecorder.AudioSource.VOICE_COMMUNICATION, "io.cyvonor.ux");
			ReflectionHelpers.setField(config, "mClientSilenced", silenced);
			audio.setActiveRecordingConfigurations(List.of(config), true);
		}
		// The record fails: the capture ends.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				return AudioRecord.ERROR_DEAD_OBJECT;
			}
		});
		// Waits for the four state events that the assertion below expects, ending with the read
		// failure.
		awaitStates(events, 4);
		AppHost.microphone(null);
		assertEquals(List.of(state("running"), state("running", "silenced"), state("running"),
			state("idle", "readFailed")), states(events));
		assertFalse(capture.capturing);

		// The system stops the projection of a playback capture.
		assertNull(startPlayback().value());
		// The system stopping the projection adds a fifth and a sixth state (running, then idle
		// with projectionStopped) and clears the projection.
		app.stopProjection();
		awaitStates(events, 6);
		assertEquals(state("idle", "projectionStopped"), states(events).get(5));
		assertFalse(capture.capturing);
		assertNull(capture.mediaProjection);
	}
}
