/*
 * Reads the words of Main as one stream through a JSONTokener, so a JSON value can be taken whole
 * right after a method name. A leading --share starts the app from a JSON object of text and
 * files; otherwise the app starts plainly. Each later word is either a flag that acts on the app
 * or a channel name that sends a call, and the call's reply waits in pending. While a call waits,
 * answerUntilDone spends the queued grants and results on the requests it raises. After every
 * word, and once more after a final idle, printDone reports the replies and started activities
 * before the app stops.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.view.WindowManager;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.DartFfi;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import json.JsonMaps;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** One run of the example: the calls and flags of Main, in order. */
@RunWith(RobolectricTestRunner.class)
public class Session {
	/**
	 * Permissions named by --grant; membership in this list is the predicate passed to
	 * answerPermissions for each new request.
	 */
	private final List<String> granted = new ArrayList<>();
	/**
	 * Answers from --result, used first in first out, one for each activity started for a result.
	 */
	private final Deque<String> results = new ArrayDeque<>();
	/**
	 * The last permission request already answered, compared by identity so a request still
	 * reported as the latest is not answered again, even during a later call.
	 */
	private ShadowActivity.PermissionsRequest answered;
	/**
	 * Calls whose reply has not been printed, each labelled "channel method"; insertion order
	 * keeps the printout in sending order.
	 */
	private final Map<AppHost.Reply, String> pending = new LinkedHashMap<>();
	/**
	 * Replies already reported as "no reply yet", so that note appears once per call however often
	 * printDone runs.
	 */
	private final Set<AppHost.Reply> waiting = new HashSet<>();
	/**
	 * The next id for createView: the first --view gets 1, the second 2.
	 */
	private int views = 1;

	@Test
	public void run() throws Exception {
		JSONTokener words = new JSONTokener(System.getProperty("ux.example.args", ""));
		// With no arguments the property is empty, next returns "" and the loop below never runs.
		String word = next(words);
		AppHost app;
		// --share counts only as the first word; later it would reach the default case as a
		// channel name.
		if (word.equals("--share")) {
			JSONObject share = (JSONObject) words.nextValue();
			JSONArray paths = share.optJSONArray("files");
			// A missing "files" array gives zero files, and a missing "text" gives null.
			File[] files = new File[paths == null ? 0 : paths.length()];
			for (int i = 0; i < files.length; i++) files[i] = new File(paths.getString(i));
			app = AppHost.share(share.optString("text", null), files);
			word = next(words);
		} else {
			app = AppHost.startApp();
		}
		// An empty word means the tokener has reached the end of the input.
		for (; !word.isEmpty(); word = next(words)) {
			switch (word) {
				case "--listen" -> {
					String channel = next(words);
					List<Object> events = app.listen(channel, null);
					app.engine.getDartExecutor().setDartMessageHandler(channel, (message, reply) -> {
						// Method calls are printed and answered with null; any other message is an
						// event envelope, where null prints as end and a one-item list prints as
						// its item.
						if (message instanceof MethodCall call) {
							System.out.println("call " + channel + " " + call.method + " " + show(call.arguments));
							reply.reply(null);
							return;
						}
						List<?> envelope = (List<?>) message;
						System.out.println("event " + channel + ": " + show(envelope == null ? "end" : envelope.size() == 1 ? envelope.get(0) : envelope));
					});
					// Events returned by listen are printed after the handler is in place.
					for (Object event : events) System.out.println("event " + channel + ": " + show(event));
				}
				case "--grant" -> {
					String permission = next(words);
					granted.add(permission);
					shadowOf(app.activity.getApplication()).grantPermissions(permission);
				}
				case "--result" -> results.add(next(words));
				case "--wait" -> app.runFor(Long.parseLong(next(words)));
				case "--put" -> {
					// Both paths go through folders, so "$files/a.png" lands in the app's files
					// folder; mkdirs lets the copy reach a folder that does not exist yet.
					File from = new File(next(words)), to = new File(folders(app, next(words)));
					to.getParentFile().mkdirs();
					Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				case "--view" -> app.createView(next(words), views++);
				case "--frame" -> {
					app.cameraFrame(ImageIO.read(new File(folders(app, next(words)))));
					app.runFor(50);
				}
				case "--mic" -> AppHost.microphone(new File(folders(app, next(words))));
				case "--clip" -> app.copyImage(new File(folders(app, next(words))));
				case "--tap" -> app.tapNotification();
				case "--away" -> app.away(Long.parseLong(next(words)));
				case "--look" -> look(app);
				case "--tilt" -> {
					app.tilt(Integer.parseInt(next(words)));
					printFfi();
				}
				case "--ime" -> {
					app.keyboard(Integer.parseInt(next(words)));
					printFfi();
				}
				default -> {
					String method = next(words);
					// Wrapping the value under "v" lets JsonMaps.toMap convert any JSON value, not
					// only an object; e.g. {"path":"$cache/x"} becomes a map whose path points
					// into the cache folder.
					Object arguments = decode(app, JsonMaps.toMap(new JSONObject().put("v", words.nextValue())).get("v"));
					AppHost.Reply reply = app.send(word, method, arguments);
					// The reply enters pending only after answerUntilDone, so printDone right
					// below prints it at once if it came in time.
					answerUntilDone(app, reply);
					pending.put(reply, word + " " + method);
				}
			}
			printDone(app);
		}
		// Idling before the last printDone lets late replies still print.
		app.idle();
		printDone(app);
		app.stop();
	}

	/** Prints the replies that have come, and "no reply yet" once for each that has not. */
	private void printDone(AppHost app) {
		for (Iterator<Map.Entry<AppHost.Reply, String>> it = pending.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<AppHost.Reply, String> call = it.next();
			// An unfinished call stays in pending and is checked again on the next pass.
			if (!call.getKey().isDone()) {
				if (waiting.add(call.getKey())) System.out.println(call.getValue() + " -> no reply yet");
				continue;
			}
			// Removing the entry before printing means each reply prints once.
			it.remove();
			// A null envelope prints as notImplemented and a one-item envelope as its result;
			// otherwise the first two items are shown as the error code and message.
			List<?> envelope = call.getKey().await();
			System.out.println(call.getValue() + " -> " + (envelope == null ? "notImplemented"
					: envelope.size() == 1 ? show(envelope.get(0))
					: "error " + envelope.get(0) + ": " + envelope.get(1)));
		}
		// getNextStartedActivity takes each intent off the queue, so each started activity prints
		// once.
		for (Intent intent; (intent = shadowOf(app.activity.getApplication()).getNextStartedActivity()) != null; )
			System.out.println("started " + describe(intent));
	}

	/** An intent as the user sees what it starts: action, type, data and stream; a chooser's inner intent. */
	private static String describe(Intent intent) {
		// A chooser carries its target intent in EXTRA_INTENT, which is described recursively
		// after "->".
		Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
		return (intent.getAction() != null ? intent.getAction() : intent.getComponent().flattenToShortString())
				+ (intent.getType() != null ? " type=" + intent.getType() : "")
				+ (intent.getData() != null ? " data=" + intent.getData() : "")
				+ (stream != null ? " stream=" + stream : "") + (inner != null ? " -> " + describe(inner) : "");
	}

	/** What the device shows: the shade's notifications (newest first), the screen-on flag, the app's shortcuts. */
	private static void look(AppHost app) {
		for (StatusBarNotification shown : app.shade()) {
			Bundle extras = shown.getNotification().extras;
			// A notification is named by its tag when it has one, otherwise by its numeric id.
			System.out.println("notification " + (shown.getTag() != null ? shown.getTag() : shown.getId()) + ": "
					+ extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		System.out.println("screen kept on: "
				+ ((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
		for (ShortcutInfo shortcut : app.activity.getSystemService(ShortcutManager.class).getDynamicShortcuts())
			System.out.println("shortcut " + shortcut.getId() + ": " + shortcut.getShortLabel());
	}

	/** libux's values as the Dart side reads them through FFI. */
	private static void printFfi() {
		System.out.println("ffi ux_keyboard_height=" + DartFfi.keyboardHeight()
				+ " ux_keyboard_system_height=" + DartFfi.keyboardSystemHeight()
				+ " ux_keyboard_anim_height=" + DartFfi.keyboardAnimHeight()
				+ " ux_keyboard_anim_seconds=" + DartFfi.keyboardAnimSeconds()
				+ " ux_device_orientation=" + DartFfi.deviceOrientation());
	}

	/** "$files" and "$cache" at the start of a path are the app's folders. */
	private static String folders(AppHost app, String path) {
		// substring(6) drops the six-letter prefix: "$files/a.txt" becomes the files folder
		// followed by "/a.txt"; other paths pass through unchanged.
		if (path.startsWith("$files")) return app.activity.getFilesDir() + path.substring(6);
		if (path.startsWith("$cache")) return app.activity.getCacheDir() + path.substring(6);
		return path;
	}

	/**
	 * Reads one word up to whitespace: nextClean skips leading whitespace, the loop consumes the
	 * whitespace that ends the word, and at the end of input nextClean gives 0, so the word is "".
	 */
	private static String next(JSONTokener words) throws Exception {
		StringBuilder word = new StringBuilder();
		char c = words.nextClean();
		while (c != 0 && !Character.isWhitespace(c)) {
			word.append(c);
			c = words.next();
		}
		return word.toString();
	}

	/** Answers the permission requests and activities for a result that the call waits on. */
	private void answerUntilDone(AppHost app, AppHost.Reply reply) throws Exception {
		ShadowActivity activity = shadowOf(app.activity);
		// A ten-second wall-clock limit; a reply not done by then is left for printDone to report
		// as "no reply yet".
		long end = System.currentTimeMillis() + 10_000;
		while (!reply.isDone() && System.currentTimeMillis() < end) {
			ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
			if (request != null && request != answered) {
				answered = request;
				app.answerPermissions(granted::contains);
			}
			// An activity started for a result is answered only when a --result is queued; peek
			// leaves it in place, so without one the loop runs on until the deadline.
			if (activity.peekNextStartedActivityForResult() != null && !results.isEmpty()) {
				String answer = results.poll();
				Intent data = null;
				// "ok:<uri>" gives RESULT_OK with that uri as data, plain "ok" gives RESULT_OK
				// without data, and any other answer gives RESULT_CANCELED.
				if (answer.startsWith("ok:")) data = new Intent().setData(Uri.parse(answer.substring(3)));
				app.answerActivityForResult(answer.startsWith("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			}
			// Each pass lets the app run for 5 before checking again.
			app.runFor(5);
		}
	}

	/** "b64:" strings become byte[], and paths in the app's folders are filled in, in maps and lists too. */
	private static Object decode(AppHost app, Object value) {
		// The b64 test comes first, so an encoded string is never treated as a path; map keys are
		// kept and only values are decoded.
		if (value instanceof String text && text.startsWith("b64:")) return Base64.decode(text.substring(4), Base64.NO_WRAP);
		if (value instanceof String text) return folders(app, text);
		if (value instanceof Map<?, ?> map) {
			Map<Object, Object> out = new LinkedHashMap<>();
			map.forEach((k, v) -> out.put(k, decode(app, v)));
			return out;
		}
		if (value instanceof List<?> list) {
			List<Object> out = new ArrayList<>();
			for (Object item : list) out.add(decode(app, item));
			return out;
		}
		return value;
	}

	/**
	 * Mirrors decode for printing: byte[] goes back to "b64:" text, maps print as {k: v, ...},
	 * lists as [...], and anything else through String.valueOf, so null prints as null.
	 */
	private static String show(Object value) {
		if (value instanceof byte[] bytes) return "b64:" + Base64.encodeToString(bytes, Base64.NO_WRAP);
		if (value instanceof Map<?, ?> map) {
			StringBuilder out = new StringBuilder("{");
			// out.length() > 1 means an entry already follows the opening brace, so the comma goes
			// only between entries.
			map.forEach((k, v) -> out.append(out.length() > 1 ? ", " : "").append(k).append(": ").append(show(v)));
			return out.append('}').toString();
		}
		if (value instanceof List<?> list) {
			List<String> items = new ArrayList<>();
			for (Object item : list) items.add(show(item));
			return items.toString();
		}
		return String.valueOf(value);
	}
}
