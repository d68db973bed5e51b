package ux.video;

import androidx.media3.common.C;
import androidx.media3.container.Mp4Movie;

import io.cyvonor.ux.AppHost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** What the video tests share: test media and waiting for events. */
final class VideoTestSupport {
	private VideoTestSupport() {
	}

	/** A copy of a test video (src/test/resources/video) in the given folder. */
	static File media(String name, File dir) throws IOException {
		File file = new File(dir, name);
		try (InputStream in = VideoTestSupport.class.getResourceAsStream("/video/" + name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/** A copy of a test video, written by the MP4 stand-in after the change to its video track. */
	static File altered(String name, File dir, Consumer<Mp4Movie.Track> change) throws IOException {
		File source = media(name, dir);
		Mp4Movie movie = Mp4Movie.read(source);
		change.accept(movie.videoTrack());
		File copy = new File(dir, "altered-" + name);
		Mp4Movie.writeClip(source, movie, copy, 0, C.TIME_END_OF_SOURCE, false, 0, 0, null);
		return copy;
	}

	/** Turns the track a quarter clockwise through its display matrix. */
	static void turn(Mp4Movie.Track track) {
		ByteBuffer.wrap(track.matrix).putInt(0, 0).putInt(4, 0x10000).putInt(12, -0x10000).putInt(16, 0);
	}

	/** Waits (running the main thread) for the first event that matches, and returns it. */
	static Map<?, ?> awaitEvent(AppHost app, List<Object> events, Predicate<Map<?, ?>> match) {
		long end = System.currentTimeMillis() + 10_000;
		while (System.currentTimeMillis() < end) {
			app.idle();
			for (Object event : new ArrayList<>(events)) {
				if (match.test((Map<?, ?>) event)) return (Map<?, ?>) event;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no such event in " + events);
	}

	static Predicate<Map<?, ?>> event(String key, Object value) {
		return event -> value.equals(event.get(key));
	}
}
