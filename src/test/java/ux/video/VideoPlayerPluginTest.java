/*
 * Tests the "ux/video" method channel of the video player plugin through AppHost, by its replies
 * and by the maps that arrive on "ux/video/events". Each test starts a fresh app, then creates
 * players from videos copied into a temporary folder; create answers a handle that every later
 * call names. Time moves only through app.runFor, app.idle and awaitEvent, which idles the host
 * and scans the events list, so tests clear that list when earlier events would match too.
 * Failures come back as three-item lists of code, message and null.
 */
package ux.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ux.video.VideoTestSupport.awaitEvent;
import static ux.video.VideoTestSupport.event;

import io.cyvonor.ux.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPluginTest {
	private static final String CHANNEL = "ux/video";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private AppHost app;
	/**
	 * Kept so tests can look up a player by handle in its players map and check its volume and
	 * decoder name directly.
	 */
	private VideoPlayerPlugin plugin;
	private List<Object> events;

	@Before
	public void start() {
		app = AppHost.startApp();
		plugin = app.plugin(VideoPlayerPlugin.class);
		events = app.listen("ux/video/events", null);
	}

	private int create(String media) throws Exception {
		return create(VideoTestSupport.media(media, dir.getRoot()));
	}

	private int create(File file) {
		// The reply map's handle is cast to Integer, the type the other calls send back as
		// "handle".
		Map<?, ?> reply = (Map<?, ?>) app.call(CHANNEL, "create", Map.of("uri", file.getPath()));
		return (Integer) reply.get("handle");
	}

	private Map<?, ?> initialize(int handle) {
		return (Map<?, ?>) app.call(CHANNEL, "initialize", Map.of("handle", handle));
	}

	@Test
	public void createAnswersAHandleAndATexture() throws Exception {
		File file = VideoTestSupport.media("mpeg4.mp4", dir.getRoot());
		Map<?, ?> first = (Map<?, ?>) app.call(CHANNEL, "create", Map.of("uri", file.getPath()));
		Map<?, ?> second = (Map<?, ?>) app.call(CHANNEL, "create", Map.of("uri", "file://" + file.getPath()));
		assertEquals(1, first.get("handle"));
		assertEquals(2, second.get("handle"));
		assertTrue(first.get("textureId") instanceof Long);
		assertFalse(first.get("textureId").equals(second.get("textureId")));
	}

	@Test
	public void initializeAnswersOnceTheFirstFrameIsDrawn() throws Exception {
		int handle = create("mpeg4.mp4");
		// Width and height come back as doubles and the duration as a long in milliseconds.
		assertEquals(Map.of("size", Map.of("width", 64.0, "height", 48.0), "durationMs", 1000L, "rotationQuarterTurns", 0),
				initialize(handle));
		Map<?, ?> size = awaitEvent(app, events, event("event", "sizeChanged"));
		assertEquals(Map.of("handle", handle, "event", "sizeChanged", "size", Map.of("width", 64.0, "height", 48.0)), size);
		// A second initialize of a ready player is answered at once.
		assertEquals(1000L, initialize(handle).get("durationMs"));
	}

	@Test
	public void playPauseAndSeekSendStateChanges() throws Exception {
		int handle = create("mpeg4.mp4");
		initialize(handle);
		assertNull(app.call(CHANNEL, "play", Map.of("handle", handle)));
		awaitEvent(app, events, event -> Boolean.TRUE.equals(event.get("isPlaying")));
		app.runFor(500);
		// After 500 ms of play, waits for a state event at exactly 500 ms that also carries the
		// buffered ranges.
		awaitEvent(app, events, event -> Long.valueOf(500).equals(event.get("positionMs")) && event.containsKey("buffered"));
		assertNull(app.call(CHANNEL, "pause", Map.of("handle", handle)));
		awaitEvent(app, events, event -> Boolean.FALSE.equals(event.get("isPlaying")));
		events.clear();
		// Seeking to 200.7 ms reports 200, so the fraction is dropped; the buffered range covers
		// the whole 1000 ms file.
		assertNull(app.call(CHANNEL, "seekTo", Map.of("handle", handle, "positionMs", 200.7)));
		Map<?, ?> seek = awaitEvent(app, events, event("event", "stateChanged"));
		assertEquals(200L, seek.get("positionMs"));
		assertEquals(List.of(Map.of("startMs", 0L, "endMs", 1000L)), seek.get("buffered"));
	}

	@Test
	public void playbackCompletesAtTheEndUnlessLooping() throws Exception {
		int handle = create("mpeg4.mp4");
		initialize(handle);
		app.call(CHANNEL, "setLooping", Map.of("handle", handle, "loop", true));
		app.call(CHANNEL, "play", Map.of("handle", handle));
		// 2500 ms of play is two and a half passes through the 1000 ms video; while looping, none
		// of them may send completed.
		app.runFor(2500);
		app.idle();
		assertFalse(events.stream().anyMatch(e -> "completed".equals(((Map<?, ?>) e).get("event"))));
		app.call(CHANNEL, "setLooping", Map.of("handle", handle, "loop", false));
		// With looping off, another 1000 ms reaches the end, so completed must now come.
		app.runFor(1000);
		awaitEvent(app, events, event("event", "completed"));
	}

	@Test
	public void speedAndVolumeAreClamped() throws Exception {
		int handle = create("mpeg4.mp4");
		initialize(handle);
		assertNull(app.call(CHANNEL, "setPlaybackSpeed", Map.of("handle", handle, "rate", 8)));
		// A volume of 1.5 is clamped to 1.0, as the player's own volume field shows.
		assertNull(app.call(CHANNEL, "setVolume", Map.of("handle", handle, "volume", 1.5)));
		VideoPlayer player = (VideoPlayer) plugin.players.get(handle);
		assertEquals(1.0f, player.exoPlayer.volume, 0f);
		// At the clamped rate 4, 100 ms of playing moves 400 ms into the video.
		app.call(CHANNEL, "play", Map.of("handle", handle));
		app.runFor(100);
		app.call(CHANNEL, "pause", Map.of("handle", handle));
		// 100 ms at the clamped rate 4 gives position 400 ms.
		awaitEvent(app, events, event -> Boolean.FALSE.equals(event.get("isPlaying")) && event.get("positionMs").equals(400L));
		// At 0.25, 400 ms move 100 ms.
		app.call(CHANNEL, "setPlaybackSpeed", Map.of("handle", handle, "rate", 0.1));
		// A volume of -1 is clamped to 0.
		app.call(CHANNEL, "setVolume", Map.of("handle", handle, "volume", -1));
		assertEquals(0.0f, player.exoPlayer.volume, 0f);
		events.clear();
		app.call(CHANNEL, "play", Map.of("handle", handle));
		app.runFor(400);
		app.call(CHANNEL, "pause", Map.of("handle", handle));
		// 400 ms at 0.25 adds 100 ms to the earlier 400, giving 500.
		awaitEvent(app, events, event -> Boolean.FALSE.equals(event.get("isPlaying")) && event.get("positionMs").equals(500L));
	}

	@Test
	public void theFfmpegDecoderPlaysH264AndBothPathsReportATurnedVideoTurned() throws Exception {
		// H.264 goes to the FFmpeg renderer, MPEG-4 to the platform decoder; both files are turned a quarter.
		int h264 = create(VideoTestSupport.altered("h264.mp4", dir.getRoot(), VideoTestSupport::turn));
		// The turned 64x48 video reports a 48x64 size with rotationQuarterTurns 0, so the turn
		// shows up in the size rather than as a rotation.
		assertEquals(Map.of("size", Map.of("width", 48.0, "height", 64.0), "durationMs", 2000L, "rotationQuarterTurns", 0),
				initialize(h264));
		// The decoder name shows the H.264 track went to the FFmpeg decoder.
		assertTrue(((VideoPlayer) plugin.players.get(h264)).exoPlayer.decoderName.matches("ffmpeg.*-h264"));
		int mpeg4 = create(VideoTestSupport.altered("mpeg4.mp4", dir.getRoot(), VideoTestSupport::turn));
		assertEquals(Map.of("width", 48.0, "height", 64.0), initialize(mpeg4).get("size"));
		app.call(CHANNEL, "play", Map.of("handle", h264));
		app.runFor(1000);
		// Both players share one events list, so the wait filters on the H.264 handle.
		awaitEvent(app, events, event -> Integer.valueOf(h264).equals(event.get("handle")) && Long.valueOf(1000).equals(event.get("positionMs")));
		app.runFor(1000);
		awaitEvent(app, events, event("event", "completed"));
	}

	@Test
	public void disposeAnswersAPendingInitialize() throws Exception {
		// No decoder takes HEVC here, so the video track is left out, no frame is drawn and initialize waits.
		int handle = create(VideoTestSupport.altered("h264.mp4", dir.getRoot(),
				track -> System.arraycopy("hvc1".getBytes(), 0, track.stsd, 20, 4)));
		// Two initialize calls wait on the same player; dispose must answer both with the same
		// error.
		AppHost.Reply first = app.send(CHANNEL, "initialize", Map.of("handle", handle));
		AppHost.Reply second = app.send(CHANNEL, "initialize", Map.of("handle", handle));
		assertFalse(first.isDone());
		assertNull(app.call(CHANNEL, "dispose", Map.of("handle", handle)));
		List<Object> disposed = Arrays.asList("disposed", "player disposed before it was ready", null);
		assertEquals(disposed, first.await());
		assertEquals(disposed, second.await());
		// After dispose, the handle is gone, so a second dispose answers disposed with no player
		// for it.
		assertEquals(Arrays.asList("disposed", "no player for handle " + handle, null),
				app.send(CHANNEL, "dispose", Map.of("handle", handle)).await());
	}

	@Test
	public void aPlayerErrorFailsInitializeAndIsSent() throws Exception {
		File broken = dir.newFile("broken.mp4");
		Files.writeString(broken.toPath(), "not a video");
		Map<?, ?> created = (Map<?, ?>) app.call(CHANNEL, "create", Map.of("uri", broken.getPath()));
		List<?> reply = app.send(CHANNEL, "initialize", Map.of("handle", created.get("handle"))).await();
		assertEquals("decode_failed", reply.get(0));
		Map<?, ?> error = awaitEvent(app, events, event("event", "error"));
		// The error event carries the player's error code name for the malformed container.
		assertEquals("ERROR_CODE_PARSING_CONTAINER_MALFORMED", error.get("code"));
	}

	@Test
	public void badArgumentsUnknownHandlesAndMethods() {
		assertEquals(Arrays.asList("bad_args", "create", null), app.send(CHANNEL, "create", Map.of()).await());
		// A create with no uri and one whose arguments are not a map both answer bad_args.
		assertEquals(Arrays.asList("bad_args", "create", null), app.send(CHANNEL, "create", "x").await());
		for (String method : List.of("initialize", "play", "pause", "dispose")) {
			// For each of these methods, a missing handle is bad_args, while an unknown handle 9
			// is disposed.
			assertEquals(Arrays.asList("bad_args", "missing handle", null), app.send(CHANNEL, method, Map.of()).await());
			assertEquals(Arrays.asList("disposed", "no player for handle 9", null),
					app.send(CHANNEL, method, Map.of("handle", 9)).await());
		}
		// Handle 9 does not exist, yet the answer is bad_args for the missing position, so
		// arguments are checked before the player is looked up.
		assertEquals(Arrays.asList("bad_args", "seekTo positionMs", null),
				app.send(CHANNEL, "seekTo", Map.of("handle", 9)).await());
		assertEquals(Arrays.asList("bad_args", "setPlaybackSpeed rate", null),
				app.send(CHANNEL, "setPlaybackSpeed", Map.of("handle", 9)).await());
		assertEquals(Arrays.asList("bad_args", "setVolume volume", null),
				app.send(CHANNEL, "setVolume", Map.of("handle", 9, "volume", "loud")).await());
		assertEquals(Arrays.asList("bad_args", "setLooping", null), app.send(CHANNEL, "setLooping", null).await());
		assertEquals(Arrays.asList("disposed", "no player for handle 9", null),
				app.send(CHANNEL, "setLooping", Map.of("handle", 9, "loop", true)).await());
		// An unknown method gets a null reply.
		assertNull(app.send(CHANNEL, "nope", Map.of()).await());
	}
}
