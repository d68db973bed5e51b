/*
 * Drives the clipboard, shortcuts and camera-effects channels through AppHost under Robolectric,
 * playing the Dart side. Each test sends method calls, then checks the reply envelope and the
 * Android state the plugin changed, read through the system services and their shadows. Every test
 * gets a fresh app from start() and stops it in stop(). Error replies are compared as the whole
 * three-element envelope [code, message, details] that error() builds.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;

import app.camera.effects.CameraEffectsHolder;

import io.cyvonor.ux.AppHost;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UxPluginTest {
	/**
	 * Channel name for the effect method calls; with "/events" appended it is the event stream of
	 * the same plugin.
	 */
	private static final String EFFECTS = "ux/camera_effects";

	/**
	 * Each test gets its own directory for the image and icon files it writes, and JUnit deletes
	 * it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppHost app;
	private Context context;

	@Before
	public void start() {
		// A new activity, engine and plugin set for each test, so no channel state carries over
		// between tests.
		app = AppHost.startApp();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		// Null when a test already stopped the app itself, as
		// thermalStatusReachesTheTrackerUntilDetach does, so it is not stopped twice.
		if (app != null) app.stop();
	}

	private ClipboardManager clipboard() {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private ShortcutManager shortcuts() {
		return context.getSystemService(ShortcutManager.class);
	}

	/**
	 * Builds call arguments from alternating keys and values. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key, a non-String key throws ClassCastException,
	 * and a repeated key keeps its later value.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	/**
	 * The envelope of a platform error reply: code, message and null details, so assertEquals
	 * compares all three parts.
	 */
	private List<?> error(String code, String message) {
		return Arrays.asList(code, message, null);
	}

	// ux/clipboard

	@Test
	public void hasMediaIsTrueForImagesAndUriListsOnly() {
		// Three clips in turn: one typed image/png, one made by newRawUri, then plain text; only
		// the plain text answers false.
		Uri uri = Uri.parse("content://io.cyvonor.ux.test/picture");
		clipboard().setPrimaryClip(new ClipData(new ClipDescription("pic", new String[]{"image/png"}), new ClipData.Item(uri)));
		assertEquals(true, app.call("ux/clipboard", "hasMedia", null));
		clipboard().setPrimaryClip(ClipData.newRawUri("link", uri));
		assertEquals(true, app.call("ux/clipboard", "hasMedia", null));
		clipboard().setPrimaryClip(ClipData.newPlainText("text", "hello"));
		assertEquals(false, app.call("ux/clipboard", "hasMedia", null));
	}

	@Test
	public void readImageReturnsTheBytesOfTheFirstItemsUri() throws Exception {
		// The five bytes are no valid PNG, so readImage must return the file's raw bytes as read
		// through the uri that copyImage puts on the clipboard, not decoded pixels.
		File file = folder.newFile("clip.png");
		byte[] bytes = {1, 2, 3, 4, 5};
		Files.write(file.toPath(), bytes);
		app.copyImage(file);
		assertArrayEquals(bytes, (byte[]) app.call("ux/clipboard", "readImage", null));
	}

	@Test
	public void readImageAnswersNullForEachMissingPiece() {
		// Each step removes one piece readImage needs: no clip at all, a clip without a uri, and a
		// uri whose file was never created. Each case answers null rather than an error.
		clipboard().clearPrimaryClip();
		assertEquals(false, app.call("ux/clipboard", "hasMedia", null));
		assertNull(app.call("ux/clipboard", "readImage", null));
		clipboard().setPrimaryClip(ClipData.newPlainText("text", "no uri"));
		assertNull(app.call("ux/clipboard", "readImage", null));
		clipboard().setPrimaryClip(ClipData.newRawUri("gone", Uri.fromFile(new File(folder.getRoot(), "missing.png"))));
		assertNull(app.call("ux/clipboard", "readImage", null));
		// An unknown method gets a null envelope, which is what a not-implemented reply looks like
		// on the Dart side.
		assertNull(app.send("ux/clipboard", "paste", null).await());
	}

	// ux/shortcuts

	@Test
	public void donatePublishesTheTargetsAsDynamicShortcuts() throws Exception {
		// A 40x20 bitmap; the published adaptive icon is asserted as 20x20, the shorter side in
		// both directions.
		File icon = folder.newFile("alice.png");
		try (FileOutputStream out = new FileOutputStream(icon)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<Object> targets = Arrays.asList(map("id", "alice", "label", "Alice", "iconPath", icon.getPath()),
				map("id", "bob", "label", "Bob"));
		// donate answers null on success, and bob has no iconPath, which still publishes a
		// shortcut.
		assertNull(app.call("ux/shortcuts", "donate", map("category", "chat", "targets", targets)));

		List<ShortcutInfo> published = shortcuts().getDynamicShortcuts();
		assertEquals(2, published.size());
		// The order of getDynamicShortcuts is not relied on, so alice is picked by id.
		ShortcutInfo alice = published.get(0).getId().equals("alice") ? published.get(0) : published.get(1);
		assertEquals("Alice", alice.getShortLabel().toString());
		assertEquals("Alice", alice.getLongLabel().toString());
		assertEquals(Set.of("chat"), alice.getCategories());
		// Rank is the target's index in the list: alice comes first, so 0.
		assertEquals(0, alice.getRank());
		assertTrue(alice.isLongLived());
		assertTrue(alice.isEnabled());
		assertEquals("alice", alice.getLocusId().getId());
		assertEquals("alice", alice.getPersons()[0].getKey());
		assertEquals("Alice", alice.getPersons()[0].getName().toString());
		// The shortcut's intent targets a component of this app's package.
		assertEquals(context.getPackageName(), alice.getIntent().getComponent().getPackageName());
		Icon adaptive = alice.getIcon();
		assertEquals(Icon.TYPE_ADAPTIVE_BITMAP, adaptive.getType());
		assertEquals(20, adaptive.getBitmap().getWidth());
		assertEquals(20, adaptive.getBitmap().getHeight());
	}

	@Test
	public void donateKeepsRanksOfSkippedTargetsAndTheLaunchersLimit() {
		// The launcher accepts at most three dynamic shortcuts.
		shadowOf(shortcuts()).setMaxShortcutCountPerActivity(3);
		// The second target's id is an Integer, so it is skipped. Positions still count: a is at
		// index 0 with rank 0, c at index 2 with rank 2, and d at index 3 reaches the limit of
		// three and is dropped.
		List<Object> targets = Arrays.asList(map("id", "a", "label", "A"), map("id", 7, "label", "B"),
				map("id", "c", "label", "C"), map("id", "d", "label", "D"));
		assertNull(app.call("ux/shortcuts", "donate", map("category", "chat", "targets", targets)));
		Map<String, Integer> ranks = new HashMap<>();
		for (ShortcutInfo info : shortcuts().getDynamicShortcuts()) ranks.put(info.getId(), info.getRank());
		// Two shortcuts, not three: the skipped target still used up a position under the limit.
		assertEquals(Map.of("a", 0, "c", 2), ranks);
	}

	@Test
	public void clearRemovesDynamicShortcutsAndDisablesPinnedOnes() {
		List<Object> targets = Arrays.asList(map("id", "a", "label", "A"), map("id", "b", "label", "B"));
		app.call("ux/shortcuts", "donate", map("category", "chat", "targets", targets));
		// Pins the first donated shortcut, so clear meets both a dynamic and a pinned shortcut.
		ShortcutInfo pinned = shortcuts().getDynamicShortcuts().get(0);
		shortcuts().requestPinShortcut(pinned, null);

		// clear empties the dynamic list, but the pinned shortcut stays in getPinnedShortcuts
		// under the same id.
		assertNull(app.call("ux/shortcuts", "clear", null));
		assertTrue(shortcuts().getDynamicShortcuts().isEmpty());
		assertEquals(pinned.getId(), shortcuts().getPinnedShortcuts().get(0).getId());
		// A disabled pinned shortcut cannot be pinned again
		assertThrows(IllegalArgumentException.class, () -> shortcuts().requestPinShortcut(pinned, null));
	}

	@Test
	public void shortcutArgumentErrors() {
		// The message names the missing key, and category is checked even when targets is present.
		assertEquals(error("bad_args", "category is required"),
				app.send("ux/shortcuts", "donate", map("targets", new ArrayList<>())).await());
		assertEquals(error("bad_args", "targets is required"),
				app.send("ux/shortcuts", "donate", map("category", "chat")).await());
		// pin is no method of this channel, so the reply is null.
		assertNull(app.send("ux/shortcuts", "pin", null).await());
	}

	// ux/camera_effects

	@Test
	public void setEffectAndClearAnswerIntegrationUnavailableWithoutACameraBridge() {
		// The arguments are valid, so both calls get past validation and fail only because the
		// test app has no camera bridge.
		assertEquals(error("integration_unavailable", "no camera bridge installed"),
				app.send(EFFECTS, "setEffect", map("trackId", "t1", "effect", "blur", "generation", 1)).await());
		assertEquals(error("integration_unavailable", "no camera bridge installed"),
				app.send(EFFECTS, "clear", map("generation", 2)).await());
	}

	@Test
	public void availableIsFalse() {
		// Without a bridge the channel reports effects as unavailable.
		assertEquals(false, app.call(EFFECTS, "available", null));
	}

	@Test
	public void effectArgumentErrors() {
		// The cases show the checks in order: arguments present, trackId a String, effect a
		// String, effect blur or dim, generation an Integer. A Long such as 1L fails, and clear
		// with no arguments reports generation rather than missing arguments.
		assertEquals(error("bad_args", "arguments: missing"), app.send(EFFECTS, "setEffect", null).await());
		assertEquals(error("bad_args", "trackId: expected String"),
				app.send(EFFECTS, "setEffect", map("effect", "blur", "generation", 1)).await());
		assertEquals(error("bad_args", "effect: expected String"),
				app.send(EFFECTS, "setEffect", map("trackId", "t", "effect", 1, "generation", 1)).await());
		assertEquals(error("bad_args", "effect: expected blur or dim"),
				app.send(EFFECTS, "setEffect", map("trackId", "t", "effect", "none", "generation", 1)).await());
		assertEquals(error("bad_args", "generation: expected Int"),
				app.send(EFFECTS, "setEffect", map("trackId", "t", "effect", "dim", "generation", 1L)).await());
		assertEquals(error("bad_args", "generation: expected Int"), app.send(EFFECTS, "clear", null).await());
		// An unknown method on this channel answers null.
		assertNull(app.send(EFFECTS, "setQuality", null).await());
	}

	@Test
	public void eventsSendTheCurrentStatusThenEachChangeUntilCancel() {
		// The clear fails, yet its generation 3 becomes the tracked status that a later listener
		// receives first.
		app.send(EFFECTS, "clear", map("generation", 3)).await();
		// The first event arrives during listen, before any further call, and carries the current
		// status.
		List<Object> events = app.listen(EFFECTS + "/events", null);
		assertEquals(map("phase", "failed", "effect", "none", "generation", 3), events.get(0));
		// A failing setEffect is reported as well, with its own effect and generation.
		app.send(EFFECTS, "setEffect", map("trackId", "t1", "effect", "dim", "generation", 4)).await();
		assertEquals(Arrays.asList(map("phase", "failed", "effect", "none", "generation", 3),
				map("phase", "failed", "effect", "dim", "generation", 4)), events);
		// After cancel, the clear with generation 5 adds no event, so the list stays at two.
		app.cancel(EFFECTS + "/events");
		app.send(EFFECTS, "clear", map("generation", 5)).await();
		assertEquals(2, events.size());
	}

	@Test
	public void thermalStatusReachesTheTrackerUntilDetach() {
		PowerManager power = context.getSystemService(PowerManager.class);
		// lastStatus changes only if the tracker's thermal listener is registered while the app
		// runs.
		shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
		assertEquals(Integer.valueOf(PowerManager.THERMAL_STATUS_SEVERE), CameraEffectsHolder.thermal.lastStatus);
		// Stopping the app must unregister the listener and reset lastStatus to null. app is set
		// to null so the @After method skips stop.
		app.stop();
		app = null;
		assertTrue(shadowOf(power).getThermalStatusListeners().isEmpty());
		assertNull(CameraEffectsHolder.thermal.lastStatus);
	}

	@Test
	public void detachDropsPendingEffectRequests() {
		List<Object> replies = new ArrayList<>();
		// Goes straight to the executor rather than through send, so the main looper has not run
		// before destroy. The reply list must stay empty after destroy and idle, so the pending
		// request is dropped, not answered.
		app.engine.getDartExecutor().handleMessageFromDart(EFFECTS,
				new MethodCall("setEffect", map("trackId", "t1", "effect", "blur", "generation", 9)), replies::add);
		app.engine.destroy();
		app.idle();
		assertTrue(replies.isEmpty());
	}
}
