package io.cyvonor.ux;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.IAudioService;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.audio.PluginRegistry;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowImageDecoder;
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
	/** The device's media provider (MediaStore). */
	public final MediaStoreProvider media;
	// The services that the app started and that still run, by class name.
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	private int startId;
	private Exception refusal;
	// The system's side of the screen-capture projection that a consent hands out.
	private IMediaProjectionCallback projection;

	private AppHost(ActivityController<? extends FlutterActivity> controller, MediaStoreProvider media) {
		this.controller = controller;
		this.activity = controller.get();
		this.engine = activity.getFlutterEngine();
		this.media = media;
	}

	/** Starts the app as its users start it: MainActivity, whose engine gets PluginRegistry. */
	public static AppHost startApp() {
		return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	/** Starts a Flutter activity of the app with the intent that the system hands it. */
	public static AppHost launch(Class<? extends FlutterActivity> activity, Intent intent) {
		keystore.AndroidKeyStoreProvider.install();
		eglNoValues();
		audioService();
		microphone(new byte[0]);
		MediaStoreProvider media = MediaStoreProvider.install();
		return new AppHost(Robolectric.buildActivity(activity, intent).setup(), media);
	}

	/** The system audio service as playback capture needs it: it takes the policy that the capture registers. */
	private static void audioService() {
		ReflectionHelpers.setStaticField(AudioManager.class, "sService", Proxy.newProxyInstance(
				IAudioService.class.getClassLoader(), new Class<?>[]{IAudioService.class},
				(proxy, method, args) -> method.getName().equals("registerAudioPolicy") ? "policy"
						: method.getReturnType() == boolean.class ? false
						: method.getReturnType() == int.class ? 0 : null));
	}

	/** The microphone hears the raw PCM of the file; by default (null) silence. */
	public static void microphone(File pcm) throws IOException {
		microphone(pcm == null ? new byte[0] : Files.readAllBytes(pcm.toPath()));
	}

	/**
	 * Each record of the microphone reads the bytes in real time, at the record's rate, channels and
	 * encoding, then silence. A playback capture hears silence: nothing plays on the host.
	 */
	private static void microphone(byte[] sound) {
		Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = Collections.synchronizedMap(new WeakHashMap<>());
		ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
			final byte[] bytes = r.getAudioSource() == MediaRecorder.AudioSource.REMOTE_SUBMIX ? new byte[0] : sound;
			final double bytesPerNs = r.getSampleRate() * r.getChannelCount()
					* AudioFormat.getBytesPerSample(r.getAudioFormat()) / 1e9;
			final long start = System.nanoTime();
			int delivered;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				long wait = start + (long) ((delivered + size) / bytesPerNs) - System.nanoTime();
				try {
					if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
				} catch (InterruptedException e) {
					return AudioRecord.ERROR;
				}
				int copied = Math.max(0, Math.min(size, bytes.length - delivered));
				System.arraycopy(bytes, Math.min(delivered, bytes.length), data, offset, copied);
				Arrays.fill(data, offset + copied, offset + size, (byte) 0);
				delivered += size;
				return size;
			}
		}));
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
		// The services that the call starts or stops run at the next wait, as the system runs them after it.
		shadowOf(Looper.getMainLooper()).idle();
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

	/**
	 * Runs what is posted to the main thread, and the services that the app started or stopped
	 * meanwhile, as Android runs them: created, onStartCommand; destroyed on stopService or stopSelf.
	 */
	public void idle() {
		ShadowApplication system = shadowOf(activity.getApplication());
		boolean ran = true;
		while (ran) {
			shadowOf(Looper.getMainLooper()).idle();
			ran = false;
			for (Intent intent; (intent = system.getNextStartedService()) != null; ran = true) {
				String name = intent.getComponent().getClassName();
				ServiceController<?> service = services.get(name);
				if (service == null) services.put(name, service = Robolectric.buildService(
						ReflectionHelpers.loadClass(getClass().getClassLoader(), name).asSubclass(Service.class), intent).create());
				if (refusal != null) shadowOf(service.get()).setThrowInStartForeground(refusal);
				refusal = null;
				service.withIntent(intent).startCommand(0, ++startId);
				if (shadowOf(service.get()).isStoppedBySelf()) services.remove(name).destroy();
			}
			for (Intent intent; (intent = system.getNextStoppedService()) != null; ran = true) {
				ServiceController<?> service = services.remove(intent.getComponent().getClassName());
				if (service != null) service.destroy();
			}
		}
	}

	/** The running service of the given class that the app started, or null. */
	public <T extends Service> T service(Class<T> type) {
		ServiceController<?> service = services.get(type.getName());
		return service == null ? null : type.cast(service.get());
	}

	/** The system refuses the next foreground start of a service with this exception. */
	public void refuseForeground(Exception exception) {
		refusal = exception;
	}

	/** The system stops the screen-capture projection that the last consent handed out. */
	public void stopProjection() throws RemoteException {
		projection.onStop();
		idle();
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

	/**
	 * Answers the activity started last for a result; returns its intent. A screen-capture consent
	 * answered OK carries the system's projection token, as on a device.
	 */
	public Intent answerActivityForResult(int resultCode, Intent data) {
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (resultCode == Activity.RESULT_OK
				&& started.filterEquals(activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent())) {
			Bundle extras = new Bundle();
			extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projectionToken());
			data = (data == null ? new Intent() : data).putExtras(extras);
		}
		shadowOf(activity).receiveResult(started, resultCode, data);
		idle();
		return started;
	}

	/**
	 * The projection token: it says yes to each question the platform asks (it may project audio)
	 * and keeps the callback that start hands it, through which the system reports a stop.
	 */
	private Binder projectionToken() {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				if (code == IBinder.FIRST_CALL_TRANSACTION) {
					data.enforceInterface("android.media.projection.IMediaProjection");
					projection = IMediaProjectionCallback.Stub.asInterface(data.readStrongBinder());
				}
				if (reply != null) {
					reply.writeNoException();
					reply.writeInt(1);
				}
				return true;
			}
		};
	}

	public void stop() {
		controller.pause().stop().destroy();
		media.shutdown();
	}

	/**
	 * Robolectric's ImageDecoder decodes streams but not the file descriptor that Android 14 and later
	 * hand it (ContentResolver.loadThumbnail); this reads that descriptor as a stream. Registered for
	 * every run in robolectric.properties.
	 */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FdImageDecoder extends ShadowImageDecoder {
		@Implementation(minSdk = 34)
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
			return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
		}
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
			idle();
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
