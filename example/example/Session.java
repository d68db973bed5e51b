package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import io.cyvonor.ux.AppHost;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import json.JsonMaps;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** One run of the example: the calls and flags of Main, in order. */
@RunWith(RobolectricTestRunner.class)
public class Session {
	private final List<String> granted = new ArrayList<>();
	private final Deque<String> results = new ArrayDeque<>();
	private ShadowActivity.PermissionsRequest answered;

	@Test
	public void run() throws Exception {
		AppHost app = AppHost.startApp();
		JSONTokener words = new JSONTokener(System.getProperty("ux.example.args", ""));
		while (words.more()) {
			String word = next(words);
			if (word.isEmpty()) break;
			switch (word) {
				case "--listen" -> {
					String channel = next(words);
					List<Object> events = app.listen(channel, null);
					app.engine.getDartExecutor().setDartMessageHandler(channel, (message, reply) -> {
						List<?> envelope = (List<?>) message;
						System.out.println("event " + channel + ": " + show(envelope == null ? "end" : envelope.size() == 1 ? envelope.get(0) : envelope));
					});
					for (Object event : events) System.out.println("event " + channel + ": " + show(event));
				}
				case "--grant" -> {
					String permission = next(words);
					granted.add(permission);
					shadowOf(app.activity.getApplication()).grantPermissions(permission);
				}
				case "--result" -> results.add(next(words));
				default -> {
					String method = next(words);
					Object arguments = decode(JsonMaps.toMap(new JSONObject().put("v", words.nextValue())).get("v"));
					AppHost.Reply reply = app.send(word, method, arguments);
					answerUntilDone(app, reply);
					if (!reply.isDone()) {
						System.out.println(word + " " + method + " -> no reply yet");
						continue;
					}
					List<?> envelope = reply.await();
					System.out.println(word + " " + method + " -> " + (envelope == null ? "notImplemented"
							: envelope.size() == 1 ? show(envelope.get(0))
							: "error " + envelope.get(0) + ": " + envelope.get(1)));
				}
			}
		}
		app.idle();
		app.stop();
	}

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
		long end = System.currentTimeMillis() + 10_000;
		while (!reply.isDone() && System.currentTimeMillis() < end) {
			ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
			if (request != null && request != answered) {
				answered = request;
				int[] grants = new int[request.requestedPermissions.length];
				for (int i = 0; i < grants.length; i++)
					grants[i] = granted.contains(request.requestedPermissions[i]) ? 0 : -1;
				app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
				ReflectionHelpers.setField(Activity.class, app.activity, "mHasCurrentPermissionsRequest", false);
			}
			if (activity.peekNextStartedActivityForResult() != null && !results.isEmpty()) {
				String answer = results.poll();
				Intent data = null;
				if (answer.startsWith("ok:")) data = new Intent().setData(Uri.parse(answer.substring(3)));
				app.answerActivityForResult(answer.startsWith("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			}
			Thread.sleep(5);
		}
	}

	/** "b64:" strings become byte[], in maps and lists too. */
	private static Object decode(Object value) {
		if (value instanceof String text && text.startsWith("b64:")) return Base64.decode(text.substring(4), Base64.NO_WRAP);
		if (value instanceof Map<?, ?> map) {
			Map<Object, Object> out = new LinkedHashMap<>();
			map.forEach((k, v) -> out.put(k, decode(v)));
			return out;
		}
		if (value instanceof List<?> list) {
			List<Object> out = new ArrayList<>();
			for (Object item : list) out.add(decode(item));
			return out;
		}
		return value;
	}

	private static String show(Object value) {
		if (value instanceof byte[] bytes) return "b64:" + Base64.encodeToString(bytes, Base64.NO_WRAP);
		if (value instanceof Map<?, ?> map) {
			StringBuilder out = new StringBuilder("{");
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
