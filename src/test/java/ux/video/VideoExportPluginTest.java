package ux.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ux.video.VideoTestSupport.awaitEvent;
import static ux.video.VideoTestSupport.event;

import androidx.media3.container.Mp4Movie;

import io.cyvonor.ux.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoExportPluginTest {
	private static final String CHANNEL = "ux/video/export";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private AppHost app;
	private List<Object> events;
	private File source;

	@Before
	public void start() throws Exception {
		app = AppHost.startApp();
		events = app.listen("ux/video/export/events", null);
		// 2 s of 64x48 H.264 (a key frame every 0.5 s) with AAC audio.
		source = VideoTestSupport.media("h264.mp4", dir.getRoot());
	}

	private Map<String, Object> start(int sessionId, File out, Object... more) {
		Map<String, Object> args = new HashMap<>(Map.of("sessionId", sessionId, "path", source.getPath(), "outPath", out.getPath()));
		for (int i = 0; i < more.length; i += 2) args.put((String) more[i], more[i + 1]);
		assertNull(app.call(CHANNEL, "start", args));
		return args;
	}

	private Map<?, ?> awaitEnd(int sessionId) {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			app.runFor(20);
			for (Object e : List.copyOf(events)) {
				Map<?, ?> event = (Map<?, ?>) e;
				if (Integer.valueOf(sessionId).equals(event.get("sessionId")) && !"progress".equals(event.get("type"))) return event;
			}
			if (System.currentTimeMillis() > end) throw new AssertionError("no end of session " + sessionId + " in " + events);
		}
	}

	@Test
	public void startExportsTheTrimmedRange() throws Exception {
		File out = new File(dir.getRoot(), "out.mp4");
		start(7, out, "trimStartMs", 700, "trimEndMs", 1500);
		assertEquals(Map.of("sessionId", 7, "type", "done", "path", out.getPath(), "width", 64, "height", 48, "durationMs", 800L),
				awaitEnd(7));
		// The video keeps the frames from the key frame at 0.5 s to 1.5 s and its edit list skips the
		// 200 ms before 0.7 s; the kept audio frame from 0.64 s is skipped up to 0.7 s: both present 0.7 s at 0.
		Mp4Movie movie = Mp4Movie.read(out);
		assertEquals(800_000, movie.durationUs);
		assertEquals(2, movie.tracks.size());
		assertEquals(10, movie.videoTrack().sampleCount());
		assertEquals(-200_000, movie.videoTrack().timeUs(0));
		assertEquals(-60_000, movie.tracks.get(1).timeUs(0));

		// A clip of a turned video that starts at a key frame starts there, and reports its turned size.
		source = VideoTestSupport.altered("h264.mp4", dir.getRoot(), VideoTestSupport::turn);
		start(8, out, "trimStartMs", 1000, "trimEndMs", 3000, "removeAudio", true);
		assertEquals(Map.of("sessionId", 8, "type", "done", "path", out.getPath(), "width", 48, "height", 64, "durationMs", 1000L),
				awaitEnd(8));
		assertEquals(10, Mp4Movie.read(out).videoTrack().sampleCount());
		assertEquals(0, Mp4Movie.read(out).videoTrack().timeUs(0));
	}

	@Test
	public void cancelStopsTheExportAndDeletesTheOutput() throws Exception {
		File out = new File(dir.getRoot(), "out.mp4");
		start(3, out);
		assertNull(app.call(CHANNEL, "cancel", Map.of("sessionId", 3)));
		Map<?, ?> cancelled = awaitEvent(app, events, event("type", "error"));
		assertEquals(Map.of("sessionId", 3, "type", "error", "code", "cancelled", "message", "export cancelled"), cancelled);
		app.runFor(1000);
		app.idle();
		assertFalse(out.exists());
		assertEquals(1, events.stream().filter(e -> !"progress".equals(((Map<?, ?>) e).get("type"))).count());
		// A second cancel finds no session and sends nothing.
		assertNull(app.call(CHANNEL, "cancel", Map.of("sessionId", 3)));
	}

	@Test
	public void transformAudioAndProgressBranches() throws Exception {
		List<Double> identity = List.of(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);
		File overlay = dir.newFile("overlay.png");
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(overlay));

		// Nine numbers and both sizes: re-encoded at the requested size, with the overlay.
		File transformed = new File(dir.getRoot(), "transformed.mp4");
		start(1, transformed, "transform", identity, "outWidth", 32, "outHeight", 24, "videoBitrate", 500_000,
				"overlayPath", overlay.getPath(), "removeAudio", true);
		assertEquals("done", awaitEnd(1).get("type"));
		Mp4Movie movie = Mp4Movie.read(transformed);
		assertEquals(1, movie.tracks.size());
		assertEquals(32, movie.videoTrack().width);
		assertEquals(24, movie.videoTrack().height);

		// Without both sizes the transform is ignored: the source size and the audio stay. The
		// 2 s export takes 200 ms, so the poller (every 100 ms) reports progress on the way.
		File plain = new File(dir.getRoot(), "plain.mp4");
		start(2, plain, "transform", identity, "outWidth", 32);
		assertEquals("done", awaitEnd(2).get("type"));
		Map<?, ?> progress = awaitEvent(app, events, event -> Integer.valueOf(2).equals(event.get("sessionId")));
		assertEquals("progress", progress.get("type"));
		double fraction = (Double) progress.get("progress");
		assertTrue(fraction >= 0 && fraction < 1);
		movie = Mp4Movie.read(plain);
		assertEquals(2, movie.tracks.size());
		assertEquals(64, movie.videoTrack().width);
		assertEquals(20, movie.videoTrack().sampleCount());
	}

	@Test
	public void errorsAndBadArguments() throws Exception {
		File out = new File(dir.getRoot(), "out.mp4");
		Files.writeString(out.toPath(), "old output");
		Files.writeString(source.toPath(), "not a video");
		start(4, out);
		Map<?, ?> error = awaitEnd(4);
		assertEquals("export_failed", error.get("code"));
		assertEquals("error", error.get("type"));
		assertFalse(out.exists());

		// A negative trim start is found after the reply: the call keeps its null reply, and no event comes.
		start(5, out, "trimStartMs", -500);
		app.runFor(200);
		assertTrue(events.stream().noneMatch(event -> Integer.valueOf(5).equals(((Map<?, ?>) event).get("sessionId"))));

		assertEquals(Arrays.asList("bad_args", "sessionId, path, outPath required", null),
				app.send(CHANNEL, "start", Map.of("sessionId", 1, "path", source.getPath())).await());
		assertEquals(Arrays.asList("bad_args", "sessionId required", null), app.send(CHANNEL, "cancel", Map.of()).await());
		assertNull(app.send(CHANNEL, "nope", null).await());
	}
}
