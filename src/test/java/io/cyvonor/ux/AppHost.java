package io.cyvonor.ux;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Looper;

import app.audio.PluginRegistry;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for tests and the example: starts the app under Robolectric and plays the Dart
 * side of its channels.
 */
public final class AppHost {
	public final ActivityController<? extends FlutterActivity> controller;
	public final FlutterActivity activity;
	public final FlutterEngine engine;

	private AppHost(ActivityController<? extends FlutterActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
		this.engine = activity.getFlutterEngine();
	}

	/** Starts the app as its users start it: MainActivity, whose engine gets PluginRegistry. */
	public static AppHost startApp() {
		return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	/** Starts a Flutter activity of the app with the intent that the system hands it. */
	public static AppHost launch(Class<? extends FlutterActivity> activity, Intent intent) {
		keystore.AndroidKeyStoreProvider.install();
		eglNoValues();
		return new AppHost(Robolectric.buildActivity(activity, intent).setup());
	}

	/** EGL's "no display / context / surface" values are handle 0 on a device; Robolectric leaves them null. */
	private static void eglNoValues() {
		ReflectionHelpers.setStaticField(EGL14.class, "EGL_NO_DISPLAY",
				ReflectionHelpers.callConstructor(EGLDisplay.class, ClassParameter.from(long.class, 0L)));
		ReflectionHelpers.setStaticField(EGL14.class, "EGL_NO_CONTEXT",
				ReflectionHelpers.callConstructor(EGLContext.class, ClassParameter.from(long.class, 0L)));
		ReflectionHelpers.setStaticField(EGL14.class, "EGL_NO_SURFACE",
				ReflectionHelpers.callConstructor(EGLSurface.class, ClassParameter.from(long.class, 0L)));
	}

	/** The plugins of the given class that PluginRegistry built, in its order. */
	public <T> List<T> plugins(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Object plugin : ((PluginRegistry) engine.getPlugins().get(PluginRegistry.class)).plugins)
			if (type.isInstance(plugin)) found.add(type.cast(plugin));
		return found;
	}

	public <T> T plugin(Class<T> type) {
		return plugins(type).get(0);
	}

	/** Sends a method call as the Dart side does; the reply may come later. */
	public Reply send(String channel, String method, Object arguments) {
		Reply reply = new Reply();
		engine.getDartExecutor().handleMessageFromDart(channel, new MethodCall(method, arguments), reply::complete);
		idle();
		return reply;
	}

	/** The success value of a call; fails on an error or a missing method. */
	public Object call(String channel, String method, Object arguments) {
		return send(channel, method, arguments).value();
	}

	/** Listens on an event channel; the list fills with the events as they come. */
	public List<Object> listen(String channel, Object arguments) {
		List<Object> events = Collections.synchronizedList(new ArrayList<>());
		engine.getDartExecutor().setDartMessageHandler(channel, (message, reply) -> {
			List<?> envelope = (List<?>) message;
			if (envelope != null && envelope.size() == 1) events.add(envelope.get(0));
		});
		send(channel, "listen", arguments).await();
		return events;
	}

	public void cancel(String channel) {
		send(channel, "cancel", null).await();
		engine.getDartExecutor().setDartMessageHandler(channel, null);
	}

	/** Call arguments as the Dart side sends a map: key, value, key, value… (values may be null). */
	public static Map<String, Object> args(Object... pairs) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	/** Runs what is posted to the main thread. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the activity's last permission request, granting or refusing every permission. */
	public void answerPermissions(boolean granted) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, granted ? 0 : -1);
		if (granted) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
		idle();
	}

	/** Answers the activity started last for a result; returns its intent. */
	public Intent answerActivityForResult(int resultCode, Intent data) {
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(started, resultCode, data);
		idle();
		return started;
	}

	public void stop() {
		controller.pause().stop().destroy();
	}

	/** A reply as the Dart side sees it: [value], [code, message, details], or null (not implemented). */
	public final class Reply {
		private volatile boolean done;
		private volatile List<?> envelope;

		void complete(Object message) {
			envelope = (List<?>) message;
			done = true;
		}

		/** Waits for the reply, running the main thread meanwhile, and returns its envelope. */
		public List<?> await() {
			long end = System.currentTimeMillis() + 10_000;
			while (!done) {
				if (System.currentTimeMillis() > end) throw new AssertionError("no reply");
				idle();
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			return envelope;
		}

		public boolean isDone() {
			idle();
			return done;
		}

		public Object value() {
			List<?> reply = await();
			if (reply == null) throw new AssertionError("not implemented");
			if (reply.size() != 1) throw new AssertionError("error reply " + reply);
			return reply.get(0);
		}
	}
}
