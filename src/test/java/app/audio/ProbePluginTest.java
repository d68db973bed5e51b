/*
 * Exercises the two probe plugins over their method channels. The image probe reports a photo's
 * size and makes a PNG thumbnail with the EXIF orientation applied. The video probe reads
 * duration, size, rotation and one frame. Test images are written with ImageIO into the activity's
 * cache and tagged with ExifInterface. The last test covers argument errors, undecodable input and
 * a call that arrives after the host stopped.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import io.cyvonor.ux.AppHost;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbePluginTest {
	private AppHost app;
	private ProbePlugin imageProbe;

	@Before
	public void start() {
		app = AppHost.startApp();
		// Keeps the image probe so a call can be sent to it directly once the engine has released
		// it.
		imageProbe = app.plugins(ProbePlugin.class).get(1); // the video probe (1) comes first
	}

	/** A JPEG of the given size whose EXIF orientation turns it a quarter clockwise (6). */
	private String turnedJpeg(int width, int height) throws Exception {
		File file = new File(app.activity.getCacheDir(), "photo.jpg");
		// The bitmap is all black, since only its size matters to these tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		return file.getPath();
	}

	@Test
	public void sizeAppliesTheExifOrientation() throws Exception {
		// The file is 40 wide and 30 high, so after the quarter turn the probe must report 30 by
		// 40.
		assertEquals(Map.of("width", 30, "height", 40),
				app.call("ux/image_probe", "size", Map.of("path", turnedJpeg(40, 30))));
	}

	@Test
	public void thumbnailScalesTheLongestSide() throws Exception {
		Map<?, ?> thumb = (Map<?, ?>) app.call("ux/image_probe", "thumbnail",
				Map.of("path", turnedJpeg(400, 300), "maxLongest", 100));
		// Source sizes come after rotation, so the turned 400x300 reads 300x400. The longest side,
		// 400, scales to 100, so the width is 300 * 100 / 400 = 75.
		assertEquals(300, thumb.get("sourceWidth"));
		assertEquals(400, thumb.get("sourceHeight"));
		assertEquals(75, thumb.get("width"));
		assertEquals(100, thumb.get("height"));
		byte[] png = (byte[]) thumb.get("png");
		// The first four bytes are the start of the PNG signature.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
		Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(75, decoded.getWidth());
		assertEquals(100, decoded.getHeight());
	}

	@Test
	public void videoProbeReadsMetadataAndFrame() throws Exception {
		// 2 s of 64x48 mid-grey H.264.
		String path = new File(getClass().getResource("/video/h264.mp4").toURI()).getPath();
		Map<?, ?> probe = (Map<?, ?>) app.call("ux/video_probe", "probe",
				Map.of("path", path, "atMs", 1500L, "maxWidth", 32));
		assertEquals(2000, probe.get("durationMs"));
		assertEquals(64, probe.get("width"));
		assertEquals(48, probe.get("height"));
		assertEquals(0, probe.get("rotation"));
		byte[] png = (byte[]) probe.get("png");
		Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The 64x48 frame limited to 32 wide keeps its aspect ratio: 48 * 32 / 64 = 24.
		assertEquals(32, frame.getWidth());
		assertEquals(24, frame.getHeight());
	}

	@Test
	public void argumentErrorsAndFailures() throws Exception {
		// Errors come back as a list of code, message and details. An unknown method given a path
		// answers null.
		assertEquals(Arrays.asList("bad_args", "path is required", null),
				app.send("ux/image_probe", "other", Map.of()).await());
		assertNull(app.send("ux/image_probe", "other", Map.of("path", "x")).await());
		// A thumbnail call without maxLongest is rejected before any file is read.
		assertEquals(Arrays.asList("bad_args", "maxLongest must be > 0", null),
				app.send("ux/image_probe", "thumbnail", Map.of("path", "x")).await());
		assertEquals(Arrays.asList("bad_args", "path is required", null),
				app.send("ux/video_probe", "probe", Map.of("atMs", 3)).await());
		assertNull(app.send("ux/video_probe", "other", Map.of("path", "x")).await());

		// A file that does not decode answers null.
		File text = new File(app.activity.getCacheDir(), "note.txt");
		Files.writeString(text.toPath(), "not an image");
		assertNull(app.call("ux/image_probe", "size", Map.of("path", text.getPath())));
		assertNull(app.call("ux/image_probe", "thumbnail", Map.of("path", text.getPath(), "maxLongest", 10)));

		// A video that cannot be opened.
		assertEquals(Arrays.asList("decode_failed", "could not open video: /missing.mp4 does not exist", null),
				app.send("ux/video_probe", "probe", Map.of("path", "/missing.mp4")).await());

		// A call that still reaches the plugin after the engine let it go: its worker refuses the work.
		app.stop();
		List<Object> reply = new ArrayList<>();
		// Called directly, bypassing the channel, because the engine no longer routes to this
		// plugin. app.idle lets the refused work report back.
		imageProbe.onMethodCall(new MethodCall("size", Map.of("path", "x")), new MethodChannel.Result() {
			public void success(Object value) { reply.add(value); }
			public void error(String code, String message, Object details) { reply.add(code); }
			public void notImplemented() {}
		});
		app.idle();
		assertEquals(List.of("probe_failed"), reply);
	}
}
