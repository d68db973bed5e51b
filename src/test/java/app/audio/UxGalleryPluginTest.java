/*
 * Tests the gallery plugin against a media store provider from the test host. It covers permission
 * states, the permission and limited-picker dialogs, saving a file into the library, listing
 * albums and paged assets, thumbnails, copying an asset into the cache, and change events.
 * library() fills the provider with three rows whose dates set the newest-first order the listings
 * check. Tests that lower SDK_INT reach the older save path, and restoreSdk sets it back to 35
 * after each test.
 */
package app.audio;

import static io.cyvonor.ux.AppHost.args;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.MediaStoreProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UxGalleryPluginTest {
	private static final String GALLERY = "ux/gallery";
	private AppHost app;
	/**
	 * The application context, whose shadow grants permissions and records settings intents.
	 */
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
		// SDK_INT is a static field, so a test that lowers it would otherwise leak into the next
		// test.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A single solid colour lets the thumbnail test check a pixel against known values.
		bitmap.eraseColor(Color.rgb(200, 40, 90));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private void grant(String... permissions) {
		shadowOf((Application) context).grantPermissions(permissions);
	}

	// Two photos in Camera (one taken at 5 000 s, one only added at 3 000 s) and a newer video in Screen.
	private Uri[] library() throws Exception {
		// Arguments are the name, MIME type, album, a date in seconds, a taken time in
		// milliseconds (0 for none), width, height, duration in ms or null, and the file's bytes.
		return new Uri[]{
				media.add("a.jpg", "image/jpeg", "Camera", 1000, 5_000_000, 40, 30, null, png(40, 30)),
				media.add("b.png", "image/png", "Camera", 3000, 0, 20, 10, null, png(20, 10)),
				media.add("c.mp4", "video/mp4", "Screen", 6000, 0, 1920, 1080, 4200L, new byte[]{1, 2, 3}),
		};
	}

	@Test
	public void permissionTellsGrantedLimitedOrNotDetermined() {
		// With no media permission the state is notDetermined. The user-selected permission alone
		// gives limited, and images and video together give granted.
		assertEquals("notDetermined", app.call(GALLERY, "permission", null));
		grant(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
		assertEquals("limited", app.call(GALLERY, "permission", null));
		grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		assertEquals("granted", app.call(GALLERY, "permission", null));
	}

	@Test
	public void requestPermissionAnswersAfterTheDialog() {
		AppHost.Reply reply = app.send(GALLERY, "requestPermission", null);
		// The request code the plugin uses for the media dialog.
		assertEquals(3154, shadowOf(app.activity).getLastRequestedPermission().requestCode);
		app.answerPermissions(true);
		assertEquals("granted", reply.value());
	}

	@Test
	public void openSettingsShowsTheAppDetails() {
		assertNull(app.call(GALLERY, "openSettings", null));
		Intent intent = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		// The URI names the app's own package.
		assertEquals("package:io.cyvonor.ux", intent.getDataString());
	}

	@Test
	public void limitedLibraryPickerKeepsThePicksForRecents() throws Exception {
		Uri[] rows = library();
		List<Object> changes = app.listen("ux/gallery/changes", null);
		AppHost.Reply reply = app.send(GALLERY, "presentLimitedLibraryPicker", null);
		// The picker hands back a photo-picker URI ending in the row's id, as a real pick would.
		Uri picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/" + rows[0].getLastPathSegment());
		Intent data = new Intent();
		// The pick goes in the result's clip data.
		data.setClipData(ClipData.newRawUri("", picked));
		assertEquals(3155, shadowOf(app.activity).peekNextStartedActivityForResult().requestCode);
		Intent started = app.answerActivityForResult(Activity.RESULT_OK, data);
		assertEquals(MediaStore.ACTION_PICK_IMAGES, started.getAction());
		// The picker answers null once it returns, and one change event fires.
		assertNull(reply.value());
		assertEquals(1, changes.size());

		List<?> recents = (List<?>) app.call(GALLERY, "assets", args("albumId", "recents", "filter", "image", "start", 0, "end", 10));
		// With the image filter, recents holds three entries, one of them the picked URI carrying
		// the photo's taken time.
		assertEquals(3, recents.size());
		assertEquals(picked.toString(), ((Map<?, ?>) recents.get(1)).get("id"));
		assertEquals(5_000_000L, ((Map<?, ?>) recents.get(1)).get("created_ms"));
	}

	@Test
	public void saveToLibraryInsertsIntoTheAppFolder() throws Exception {
		File clip = new File(context.getCacheDir(), "take.mp4");
		Files.write(clip.toPath(), new byte[]{9, 8, 7});
		// The video kind puts the file in the video collection, under Movies/ux.
		assertEquals("ok", app.send(GALLERY, "saveToLibrary", args("path", clip.getPath(), "kind", "video")).value());
		Uri row = media.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0);
		assertEquals("take.mp4", media.row(row, "_display_name"));
		assertEquals("video/mp4", media.row(row, "mime_type"));
		assertEquals("Movies/ux", media.row(row, "relative_path"));
		// "ok" comes once the copy is done.
		assertEquals("0", media.row(row, "is_pending"));
		// The provider's _data column points to the stored file, which holds the copied bytes.
		assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(new File(media.row(row, "_data")).toPath()));
	}

	@Test
	public void albumsListRecentsThenBucketsByNewestAsset() throws Exception {
		library();
		List<?> albums = (List<?>) app.call(GALLERY, "albums", null);
		// Recents comes first, then one album per bucket, newest first: Screen's video at 6000
		// beats Camera's newest photo.
		assertEquals(3, albums.size());
		assertEquals(Map.of("id", "recents", "name", "Recents", "count", 3, "cover_kind", "video"), albums.get(0));
		Map<?, ?> screen = (Map<?, ?>) albums.get(1);
		assertEquals("Screen", screen.get("name"));
		assertEquals(1, screen.get("count"));
		Map<?, ?> camera = (Map<?, ?>) albums.get(2);
		assertEquals("Camera", camera.get("name"));
		assertEquals(2, camera.get("count"));
		assertEquals("image", camera.get("cover_kind"));

		// With an image filter, the video-only Screen album drops out and the counts shrink to
		// images.
		List<?> images = (List<?>) app.call(GALLERY, "albums", args("filter", "image"));
		assertEquals(2, images.size());
		assertEquals(Map.of("id", "recents", "name", "Recents", "count", 2, "cover_kind", "image"), images.get(0));
	}

	@Test
	public void assetsPagesThroughTheNewestFirst() throws Exception {
		Uri[] rows = library();
		// start is inclusive and end exclusive, so 0 to 2 yields the two newest rows.
		List<?> page = (List<?>) app.call(GALLERY, "assets", args("albumId", "recents", "start", 0, "end", 2));
		assertEquals(2, page.size());
		Map<String, Object> video = new HashMap<>();
		video.put("id", rows[2].toString());
		video.put("kind", "video");
		video.put("duration_ms", 4200L);
		video.put("width", 1920);
		video.put("height", 1080);
		// created_ms is the added date in ms when no taken time is set, so 6000 s gives 6 000 000.
		video.put("created_ms", 6_000_000L);
		assertEquals(video, page.get(0));
		assertEquals(rows[0].toString(), ((Map<?, ?>) page.get(1)).get("id"));
		// The photo with a taken time is dated by it, 5 000 000, not by its added date of 1000 s.
		assertEquals(5_000_000L, ((Map<?, ?>) page.get(1)).get("created_ms"));
		// Pages of one photo each: the one taken at 5 000 s, then the one added at 3 000 s.
		assertEquals(rows[0].toString(), ((Map<?, ?>) ((List<?>) app.call(GALLERY, "assets", args("filter", "image", "start", 0, "end", 1))).get(0)).get("id"));
		assertEquals(rows[1].toString(), ((Map<?, ?>) ((List<?>) app.call(GALLERY, "assets", args("filter", "image", "start", 1, "end", 2))).get(0)).get("id"));

		// Camera is the third album by newest asset, and its id is read back rather than assumed.
		String camera = (String) ((Map<?, ?>) ((List<?>) app.call(GALLERY, "albums", null)).get(2)).get("id");
		List<?> inCamera = (List<?>) app.call(GALLERY, "assets", args("albumId", camera, "start", 1, "end", 5));
		// Starting at 1 skips the newer Camera photo, and an end of 5 past the two rows just stops
		// short.
		assertEquals(1, inCamera.size());
		assertEquals(rows[1].toString(), ((Map<?, ?>) inCamera.get(0)).get("id"));
	}

	@Test
	public void thumbnailIsAJpegOfTheAsset() throws Exception {
		Uri photo = library()[0];
		// The 40x30 photo is sampled down by 2 for a 16 px thumbnail.
		Map<?, ?> thumb = (Map<?, ?>) app.call(GALLERY, "thumbnail", args("assetId", photo.toString(), "sizePx", 16));
		byte[] bytes = (byte[]) thumb.get("bytes");
		// 0xFF 0xD8 opens every JPEG.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		// The halved 40x30 photo is 20x15, and pixel (10, 7) sits near its centre.
		assertEquals(20, thumb.get("width"));
		assertEquals(15, thumb.get("height"));
		int pixel = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(10, 7);
		// The photo's colour, give or take the JPEG's loss.
		assertTrue(Math.abs(Color.red(pixel) - 200) + Math.abs(Color.green(pixel) - 40) + Math.abs(Color.blue(pixel) - 90) < 10);
	}

	@Test
	public void resolveFileCopiesTheAssetIntoTheCache() throws Exception {
		Uri video = library()[2];
		String path = (String) app.call(GALLERY, "resolveFile", args("assetId", video.toString()));
		// The copy goes under a cache folder named by the encoded asset URI and keeps the display
		// name.
		assertEquals(new File(new File(context.getCacheDir(), "ux_gallery/" + Uri.encode(video.toString())), "c.mp4").getPath(), path);
		assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(path).toPath()));
		// Another album's asset of the same name is copied apart.
		Uri other = media.add("c.mp4", "video/mp4", "Screen2", 7000, 0, 1920, 1080, 4200L, new byte[]{4, 5});
		path = (String) app.call(GALLERY, "resolveFile", args("assetId", other.toString()));
		assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void changesFireOnEachMediaStoreChangeWhileListening() throws Exception {
		List<Object> changes = app.listen("ux/gallery/changes", null);
		// An insert into the provider triggers the observer. Idle delivers the event, whose value
		// is null.
		media.add("d.jpg", "image/jpeg", "Camera", 7000, 0, 1, 1, null, png(1, 1));
		app.idle();
		assertTrue(changes.size() > 0);
		assertNull(changes.get(0));
		app.cancel("ux/gallery/changes");
		int seen = changes.size();
		// After cancel, a further insert adds no events.
		media.add("e.jpg", "image/jpeg", "Camera", 8000, 0, 1, 1, null, png(1, 1));
		app.idle();
		assertEquals(seen, changes.size());
	}

	@Test
	public void badArguments() throws Exception {
		// Argument checks come before file access: a missing path is bad_args and a missing file
		// is not_found.
		assertEquals(Arrays.asList("bad_args", "missing path", null), app.send(GALLERY, "saveToLibrary", args()).await());
		assertEquals(Arrays.asList("not_found", "no file at path", null),
				app.send(GALLERY, "saveToLibrary", args("path", "/nowhere.jpg")).await());
		assertEquals(Arrays.asList("bad_args", "missing assetId", null), app.send(GALLERY, "thumbnail", args()).await());
		// A missing sizePx counts as not above zero.
		assertEquals(Arrays.asList("bad_args", "sizePx must be > 0", null),
				app.send(GALLERY, "thumbnail", args("assetId", "content://media/external/images/media/1")).await());
		assertEquals(Arrays.asList("bad_args", "assetId is not a content URI", null),
				app.send(GALLERY, "thumbnail", args("assetId", "/sdcard/a.jpg", "sizePx", 10)).await());
		// A content URI with no row fails inside the thumbnail work.
		assertEquals("thumbnail_failed",
				app.send(GALLERY, "thumbnail", args("assetId", "content://media/external/images/media/99", "sizePx", 10)).await().get(0));
		assertEquals(Arrays.asList("bad_args", "missing assetId", null), app.send(GALLERY, "resolveFile", args()).await());
		assertEquals(Arrays.asList("bad_args", "assetId is not a content URI", null),
				app.send(GALLERY, "resolveFile", args("assetId", "file:///a.jpg")).await());
		assertEquals("resolve_failed",
				app.send(GALLERY, "resolveFile", args("assetId", "content://media/external/images/media/99")).await().get(0));
		// An empty range answers an empty list.
		assertEquals(List.of(), app.call(GALLERY, "assets", args("start", 5, "end", 5)));
		assertNull(app.send(GALLERY, "nope", null).await());
	}

	@Test
	public void permissionAndDetachBranches() throws Exception {
		AppHost.Reply request = app.send(GALLERY, "requestPermission", null);
		// Only one permission dialog runs at a time, so the second request is refused.
		assertEquals("in_progress", app.send(GALLERY, "requestPermission", null).await().get(0));
		app.answerPermissions(false);
		// A denied dialog leaves the state notDetermined, as no media permission is held.
		assertEquals("notDetermined", request.value());
		grant(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
		// With limited access already held, the request answers at once without a dialog.
		assertEquals("limited", app.call(GALLERY, "requestPermission", null));

		// At SDK 28, saving first asks for a permission under its own request code, and a refusal
		// answers denied.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		File photo = new File(context.getCacheDir(), "p.jpg");
		Files.write(photo.toPath(), png(2, 2));
		AppHost.Reply save = app.send(GALLERY, "saveToLibrary", args("path", photo.getPath()));
		assertEquals(3156, shadowOf(app.activity).getLastRequestedPermission().requestCode);
		assertEquals("in_progress", app.send(GALLERY, "saveToLibrary", args("path", photo.getPath())).await().get(0));
		app.answerPermissions(false);
		assertEquals("denied", save.value());
		save = app.send(GALLERY, "saveToLibrary", args("path", photo.getPath()));
		app.answerPermissions(true);
		// Granting lets the same save complete with ok.
		assertEquals("ok", save.value());
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);

		shadowOf((Application) context).denyPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
		request = app.send(GALLERY, "requestPermission", null);
		AppHost.Reply picker = app.send(GALLERY, "presentLimitedLibraryPicker", null);
		// Detaching answers both pending calls: the request with denied and the picker with null.
		// Later requests fail with no_activity, while the picker still answers null.
		app.engine.getActivityControlSurface().detachFromActivity();
		assertEquals("denied", request.value());
		assertNull(picker.value());
		assertEquals("no_activity", app.send(GALLERY, "requestPermission", null).await().get(0));
		assertNull(app.call(GALLERY, "presentLimitedLibraryPicker", null));
	}
}
