package ux.video;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import io.cyvonor.ux.AppHost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** What the video tests share: the device parts Robolectric lacks, test media, and waiting for events. */
final class VideoTestSupport {
	private VideoTestSupport() {
	}

	/** The device has a platform decoder for this MIME type. */
	static void platformDecoder(String mimeType) {
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
				.setName("c2.test." + mimeType.replace('/', '.') + ".decoder")
				.setIsEncoder(false)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(MediaFormat.createVideoFormat(mimeType, 64, 48))
						.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
						.build())
				.build());
	}

	/** A copy of a test video (src/test/resources/video) in the given folder. */
	static File media(String name, File dir) throws IOException {
		File file = new File(dir, name);
		try (InputStream in = VideoTestSupport.class.getResourceAsStream("/video/" + name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	/** Lets the main looper's clock run on by the given time. */
	static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
