/*
 * Tests the "ux/file" plugin: picking documents, sharing, opening, saving copies to Downloads and
 * grabbing video thumbnails. Calls go through the host's send, call and await; a call that starts
 * an activity or asks for a permission stays pending until the test answers it with
 * answerActivityForResult or answerPermissions. Documents to pick and rows saved to Downloads live
 * in the host's media provider, which tests query directly. Some tests lower SDK_INT to 28 to take
 * the pre-Android-10 paths, so teardown sets it back to 35 after each test.
 */
package app.audio;

import static io.cyvonor.ux.AppHost.args;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.MediaStoreProvider;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FilePluginTest {
	private static final String FILE = "ux/file";
	private AppHost app;
	private Context context;
	private MediaStoreProvider media;

	@Before
	public void start() {
		app = AppHost.startApp();
		media = app.media;
		context = app.activity.getApplicationContext();
	}

	@After
	public void restoreSdk() {
		// SDK_INT is static, so leaving it at 28 would carry over into later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
	}

	private File write(File dir, String name, String text) throws Exception {
		// Creates the directory first, since some targets, such as Downloads, may not exist yet.
		dir.mkdirs();
		File file = new File(dir, name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	private static String read(InputStream in) throws Exception {
		// Try-with-resources on the passed stream closes it once read.
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void scopedAccessAndShowInFolder() {
		// Scoped access echoes the path back and gives null without one; showInFolder answers
		// false.
		assertEquals(Map.of("path", "/a/b.txt"), app.call(FILE, "beginScopedAccess", args("path", "/a/b.txt")));
		assertNull(app.call(FILE, "beginScopedAccess", args()));
		assertNull(app.call(FILE, "endScopedAccess", null));
		assertEquals(false, app.call(FILE, "showInFolder", args("path", "/a/b.txt")));
	}

	@Test
	public void pickCopiesTheDocumentToTheCache() throws Exception {
		// The document holds the five bytes of "hello", which the copy's reported size must match.
		Uri doc = media.add("notes.txt", "text/plain", "Docs", 1000, 0, 0, 0, null, "hello".getBytes());
		AppHost.Reply reply = app.send(FILE, "pick", args("mimeTypes", List.of("text/plain", "image/png")));
		// Answering the started intent with the document's URI completes the pending pick reply.
		Intent started = app.answerActivityForResult(Activity.RESULT_OK, new Intent().setData(doc));
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.getAction());
		assertEquals("*/*", started.getType());
		assertArrayEquals(new String[]{"text/plain", "image/png"}, started.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

		Map<?, ?> picked = (Map<?, ?>) reply.value();
		File copy = new File((String) picked.get("path"));
		assertEquals(new File(context.getCacheDir(), "ux_pick"), copy.getParentFile());
		// The copy lands in cache/ux_pick under a name ending in "_notes.txt" and holds the
		// document's bytes.
		assertTrue(copy.getName().endsWith("_notes.txt"));
		assertEquals("hello", Files.readString(copy.toPath()));
		assertEquals("notes.txt", picked.get("name"));
		assertEquals("text/plain", picked.get("mimeType"));
		assertEquals(5L, picked.get("size"));
		assertEquals(true, picked.get("isTemporaryCopy"));
		// The bookmark is the document URI string as UTF-8 bytes.
		assertArrayEquals(doc.toString().getBytes(StandardCharsets.UTF_8), (byte[]) picked.get("bookmark"));
	}

	@Test
	public void shareStartsAChooserWithAProviderUri() throws Exception {
		File file = write(context.getFilesDir(), "report.txt", "shared text");
		assertEquals(true, app.call(FILE, "share", args("path", file.getPath(), "title", "Report", "mimeType", "text/plain")));
		Intent chooser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Report", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
		// A file under getFilesDir maps to the provider's files root, and reading it back through
		// the resolver shows the URI leads to the same file.
		assertEquals("content://io.cyvonor.ux.ux.fileprovider/files/report.txt", uri.toString());
		assertEquals("shared text", read(context.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void openViewsTheFileOrReportsThatNoAppHandlesIt() throws Exception {
		File file = write(context.getCacheDir(), "build.gradle", "plugins {}");
		assertEquals(true, app.call(FILE, "open", args("path", file.getPath())));
		Intent view = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// No MIME type was passed, yet the intent is typed text/plain for build.gradle.
		assertEquals("text/plain", view.getType());
		assertEquals("content://io.cyvonor.ux.ux.fileprovider/cache/build.gradle", view.getData().toString());
		// The read grant lets the receiving app open the provider URI.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// From here the shadow checks that some activity handles each intent, so an unknown MIME
		// type makes open answer false.
		shadowOf(app.activity.getApplication()).checkActivities(true);
		assertEquals(false, app.call(FILE, "open", args("path", file.getPath(), "mimeType", "application/x-nothing")));
	}

	@Test
	public void saveCopyPutsTheFileIntoDownloads() throws Exception {
		File file = write(context.getFilesDir(), "invoice.pdf", "%PDF-1.4");
		// On SDK 35 saveCopy writes through MediaStore: one Downloads row with name, MIME type
		// from the extension and relative path, and is_pending back at 0 once written.
		assertEquals("saved", app.send(FILE, "saveCopy", args("path", file.getPath())).value());
		List<Uri> rows = media.rows(MediaStore.Downloads.EXTERNAL_CONTENT_URI);
		assertEquals(1, rows.size());
		Uri row = rows.get(0);
		assertEquals("invoice.pdf", media.row(row, "_display_name"));
		assertEquals("application/pdf", media.row(row, "mime_type"));
		assertEquals(Environment.DIRECTORY_DOWNLOADS, media.row(row, "relative_path"));
		assertEquals("0", media.row(row, "is_pending"));
		assertEquals("%PDF-1.4", read(context.getContentResolver().openInputStream(row)));
	}

	@Test
	public void videoThumbnailReturnsTheFrameAsPng() throws Exception {
		// 2 s of 64x48 H.264.
		String path = new File(getClass().getResource("/video/h264.mp4").toURI()).getPath();
		// Scaling to maxWidth 32 keeps the 64x48 aspect: 48 × 32 / 64 = 24.
		Map<?, ?> scaled = (Map<?, ?>) app.call(FILE, "videoThumbnail", args("path", path, "atMs", 1500, "maxWidth", 32));
		assertEquals(32, scaled.get("width"));
		assertEquals(24, scaled.get("height"));
		byte[] png = (byte[]) scaled.get("png");
		// The first two bytes of the PNG signature.
		assertEquals((byte) 0x89, png[0]);
		assertEquals('P', png[1]);

		// With an identity transform into a 300x600 output and maxLongest 300, the long side 600
		// becomes 300 and the short side 300 becomes 150.
		List<Double> identity = Arrays.asList(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);
		Map<?, ?> painted = (Map<?, ?>) app.call(FILE, "videoThumbnail",
				args("path", path, "atMs", 1500, "transform", identity, "outWidth", 300, "outHeight", 600, "maxLongest", 300));
		assertEquals(150, painted.get("width"));
		assertEquals(300, painted.get("height"));

		// A missing file fails with decode_failed, and the message names the path.
		assertEquals(Arrays.asList("decode_failed", "could not extract frame: /videos/none.mp4 does not exist", null),
				app.send(FILE, "videoThumbnail", args("path", "/videos/none.mp4")).await());
	}

	@Test
	public void videoThumbnailsReturnsOneEntryPerTimestamp() throws Exception {
		String path = new File(getClass().getResource("/video/h264.mp4").toURI()).getPath();
		// One map per requested timestamp, in order, each scaled like a single thumbnail.
		List<?> frames = (List<?>) app.call(FILE, "videoThumbnails", args("path", path, "timestampsMs", List.of(0, 1000), "maxWidth", 32));
		assertEquals(2, frames.size());
		assertEquals(32, ((Map<?, ?>) frames.get(0)).get("width"));
		assertEquals(24, ((Map<?, ?>) frames.get(1)).get("height"));

		File broken = write(context.getCacheDir(), "broken.mp4", "bad header");
		// A file that is not a video fails when it is opened, and the message carries the
		// platform's error text.
		assertEquals(Arrays.asList("decode_failed", "could not open video: setDataSource failed: status = 0x80000000", null),
				app.send(FILE, "videoThumbnails", args("path", broken.getPath(), "timestampsMs", List.of(0))).await());
	}

	@Test
	public void badArgumentsAndPaths() throws Exception {
		assertEquals(Arrays.asList("bad_args", "path is required", null), app.send(FILE, "share", args()).await());
		assertEquals(Arrays.asList("bad_args", "path is required", null), app.send(FILE, "open", args()).await());
		// saveCopy words a missing path differently from the other methods.
		assertEquals(Arrays.asList("bad_args", "missing path", null), app.send(FILE, "saveCopy", args()).await());
		// saveCopy checks that the file exists, giving not_found.
		assertEquals(Arrays.asList("not_found", "no file at path", null),
				app.send(FILE, "saveCopy", args("path", "/nowhere/x.txt")).await());
		assertEquals(Arrays.asList("bad_args", "path is required", null), app.send(FILE, "videoThumbnail", args()).await());
		assertEquals(Arrays.asList("bad_args", "path is required", null), app.send(FILE, "videoThumbnails", args()).await());
		assertEquals(Arrays.asList("bad_args", "timestampsMs is required", null),
				app.send(FILE, "videoThumbnails", args("path", "/v.mp4")).await());

		// A file in the data directory but outside the files and cache roots cannot be shared and
		// gives bad_path.
		File outside = write(new File(context.getDataDir(), "elsewhere"), "secret.txt", "x");
		List<?> badPath = app.send(FILE, "share", args("path", outside.getPath())).await();
		assertEquals("bad_path", badPath.get(0));

		AppHost.Reply pick = app.send(FILE, "pick", null);
		// Only one pick may be open at a time; a second one while the first waits gives
		// in_progress.
		assertEquals("in_progress", app.send(FILE, "pick", null).await().get(0));
		app.answerActivityForResult(Activity.RESULT_CANCELED, null);
		// Cancelling the picker answers null, not an error.
		assertNull(pick.value());
		pick = app.send(FILE, "pick", null);
		// A URI no provider serves makes the copy into the cache fail with copy_failed.
		app.answerActivityForResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/doc/1")));
		assertEquals("copy_failed", pick.await().get(0));

		shadowOf(app.activity.getApplication()).checkActivities(true);
		// With activity checking on and no picker installed, pick fails with no_picker.
		assertEquals("no_picker", app.send(FILE, "pick", null).await().get(0));
		assertNull(app.send(FILE, "nope", null).await());
	}

	@Test
	public void detachAnswersPendingCallsAndLaterCallsNeedAnActivity() throws Exception {
		// At SDK 28 saveCopy waits on a permission request, so it is still pending alongside the
		// pick when the activity detaches.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		File file = write(context.getFilesDir(), "a.txt", "a");
		AppHost.Reply pick = app.send(FILE, "pick", null);
		AppHost.Reply save = app.send(FILE, "saveCopy", args("path", file.getPath()));
		// Detaching answers each pending call: the pick with null, the save with denied.
		app.engine.getActivityControlSurface().detachFromActivity();
		assertNull(pick.value());
		assertEquals("denied", save.value());

		// After detaching, calls that need an activity fail with no_activity, while saveCopy
		// answers denied straight away.
		assertEquals("no_activity", app.send(FILE, "pick", null).await().get(0));
		assertEquals("no_activity", app.send(FILE, "share", args("path", file.getPath())).await().get(0));
		assertEquals("no_activity", app.send(FILE, "open", args("path", file.getPath())).await().get(0));
		assertEquals("denied", app.call(FILE, "saveCopy", args("path", file.getPath())));
	}

	@Test
	public void saveCopyBelowAndroid10AsksForTheStoragePermission() throws Exception {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		File file = write(context.getFilesDir(), "song.mp3", "ID3");
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The existing song.mp3 in Downloads makes the saved copy take the next free name, "song
		// (1).mp3".
		write(downloads, "song.mp3", "older");

		AppHost.Reply save = app.send(FILE, "saveCopy", args("path", file.getPath()));
		// Below Android 10 saveCopy first asks for storage permission; the test checks the request
		// code it used.
		assertEquals(3157, shadowOf(app.activity).getLastRequestedPermission().requestCode);
		// A second save while the request is open gives in_progress.
		assertEquals("in_progress", app.send(FILE, "saveCopy", args("path", file.getPath())).await().get(0));
		app.answerPermissions(false);
		assertEquals("denied", save.value());

		save = app.send(FILE, "saveCopy", args("path", file.getPath()));
		app.answerPermissions(true);
		assertEquals("saved", save.value());
		File copy = new File(downloads, "song (1).mp3");
		assertEquals("ID3", Files.readString(copy.toPath()));
		// The saved path is handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));

		// Once granted, a further save needs no prompt and takes "song (2).mp3", and this path
		// adds no MediaStore downloads row.
		assertEquals("saved", app.send(FILE, "saveCopy", args("path", file.getPath())).value());
		assertTrue(new File(downloads, "song (2).mp3").isFile());
		assertEquals(List.of(), media.rows(MediaStore.Downloads.EXTERNAL_CONTENT_URI));
	}
}
