package io.cyvonor.ux;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.MimeTypeMap;

import androidx.camera.lifecycle.ProcessCameraProvider;

import app.audio.PluginRegistry;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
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
		if (sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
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

	/**
	 * Another app shares text and files (as content uris of its own): the system starts the activity
	 * that the share resolves to, with ACTION_SEND, or ACTION_SEND_MULTIPLE for several files.
	 */
	public static AppHost share(String text, File... files) {
		Intent intent = new Intent(files.length > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		ArrayList<Uri> uris = new ArrayList<>();
		String type = files.length == 0 ? "text/plain" : null;
		for (File file : files) {
			Uri uri = Uri.parse("content://" + SharingApp.AUTHORITY + "/" + SharingApp.files.size() + "/" + Uri.encode(file.getName()));
			SharingApp.files.put(uri, file);
			uris.add(uri);
			String mime = SharingApp.mime(file);
			type = type == null || type.equals(mime) ? mime : "*/*";
		}
		Robolectric.setupContentProvider(SharingApp.class, SharingApp.AUTHORITY);
		intent.setType(type);
		if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
		if (files.length > 1) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		else if (files.length == 1) intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return launch(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), target).asSubclass(FlutterActivity.class), intent);
	}

	/** The sharing app's provider: each shared file under its own uri, readable with its name, size and type. */
	public static class SharingApp extends ContentProvider {
		static final String AUTHORITY = "sharing.app.files";
		static final Map<Uri, File> files = new HashMap<>();

		static String mime(File file) {
			String name = file.getName();
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
			return type != null ? type : "application/octet-stream";
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return files.containsKey(uri) ? mime(files.get(uri)) : null;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
			File file = files.get(uri);
			if (file != null) cursor.addRow(new Object[]{file.getName(), file.length()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			File file = files.get(uri);
			if (file == null) throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}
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

	/** Lets the clock and the app's threads run on by the given time, as on a device. */
	public void runFor(long millis) {
		for (long step; millis > 0; millis -= step) {
			step = Math.min(millis, 10);
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The accelerometer feels this gravity (m/s², in the device's axes). */
	public void gravity(float x, float y, float z) {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setTimestamp(System.nanoTime())
				.setValues(new float[] {x, y, z}).build());
		idle();
	}

	/** The user holds the device upright, turned clockwise by the given degrees. */
	public void tilt(int degrees) {
		double angle = Math.toRadians(90 - degrees);
		gravity((float) (-Math.cos(angle) * 9.81), (float) (Math.sin(angle) * 9.81), 0);
	}

	/** The keyboard shows with the given height in pixels (0: it hides): the window's insets change. */
	public void keyboard(int px) {
		View root = activity.getWindow().getDecorView();
		root.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, px)).build());
		idle();
	}

	/** The user copies an image in another app: its uri and type are on the clipboard. */
	public void copyImage(File image) {
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(new ClipData(
				new ClipDescription(image.getName(), new String[]{SharingApp.mime(image)}), new ClipData.Item(Uri.fromFile(image))));
	}

	/** The user taps the notification posted last: its intent comes to the running activity. */
	public void tapNotification() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		List<android.app.Notification> posted = shadowOf(manager).getAllNotifications();
		controller.newIntent(shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent());
		idle();
	}

	/** The engine creates a platform view of the type, as when the Dart side shows one. */
	public PlatformView createView(String type, int id) {
		PlatformView view = engine.getPlatformViewRegistry().getFactory(type).create(activity, id, null);
		idle();
		return view;
	}

	/**
	 * The camera delivers one analysis frame that sees the image: its luminance as the Y plane,
	 * rows padded to a stride of a multiple of 64 bytes as camera buffers are.
	 */
	public void cameraFrame(BufferedImage image) throws Exception {
		int width = image.getWidth(), height = image.getHeight(), stride = (width + 63) / 64 * 64;
		byte[] y = new byte[stride * height];
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++) {
				int rgb = image.getRGB(col, row);
				y[row * stride + col] = (byte) ((299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000);
			}
		ProcessCameraProvider.getInstance(activity).get().deliverFrame(width, height, stride, y);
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
