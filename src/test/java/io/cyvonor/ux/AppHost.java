package io.cyvonor.ux;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Insets;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.IAudioService;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.service.notification.StatusBarNotification;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.MimeTypeMap;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.media3.common.Format;
import androidx.media3.container.Mp4Movie;
import androidx.media3.decoder.VideoDecoderOutputBuffer;

import app.audio.PluginRegistry;

import io.cyvonor.ux.video.ffmpeg.FfmpegVideoDecoder;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.res.android.NativeObjRegistry;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for tests and the example: starts the app under Robolectric and plays the Dart
 * side of its channels. Its nested shadows (the image decoder, the media retriever, EGL's buffer
 * queue and the notification shade) are device parts that
 * src/test/resources/robolectric.properties installs for every Robolectric run.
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
		// A device's decoders give no image for data that is none.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		eglNoValues();
		if (sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		audioService();
		microphone(new byte[0]);
		platformDecoders();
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

	/** The platform decoders a device lists in MediaCodecList: H.264 and MPEG-4 part 2 video. */
	private static void platformDecoders() {
		ShadowMediaCodecList.reset();
		for (String[] codec : new String[][] {{"video/avc", "avc"}, {"video/mp4v-es", "mpeg4"}}) {
			ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
					.setName("c2.android." + codec[1] + ".decoder")
					.setIsEncoder(false)
					.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
							.setMediaFormat(MediaFormat.createVideoFormat(codec[0], 1920, 1080))
							.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
							.build())
					.build());
		}
	}

	/**
	 * Android's MediaMetadataRetriever as a device has it: the metadata read from the MP4 itself,
	 * and frames decoded from it by libavcodec (the app's FFmpeg JNI library), turned as the video
	 * is shown. A file that is missing or no MP4 fails setDataSource.
	 */
	@Implements(MediaMetadataRetriever.class)
	public static class Retriever {
		private File file;
		private Mp4Movie movie;

		@Implementation
		protected void setDataSource(String path) {
			file = new File(path);
			if (!file.isFile()) throw new IllegalArgumentException(path + " does not exist");
			try {
				movie = Mp4Movie.read(file);
			} catch (IOException e) {
				throw new RuntimeException("setDataSource failed: status = 0x80000000");
			}
		}

		@Implementation
		protected String extractMetadata(int key) {
			Mp4Movie.Track video = movie.videoTrack();
			Object value = switch (key) {
				case MediaMetadataRetriever.METADATA_KEY_DURATION -> movie.durationUs / 1000;
				case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH -> video == null ? null : video.width;
				case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT -> video == null ? null : video.height;
				case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION -> video == null ? null : video.rotationDegrees;
				default -> null;
			};
			return value == null ? null : value.toString();
		}

		/**
		 * The frame the option picks: the sync frame before, after or nearest timeUs, or the nearest
		 * frame; null when there is none or it does not decode.
		 */
		@Implementation
		protected Bitmap getFrameAtTime(long timeUs, int option) {
			try {
				return decode(movie.videoTrack(), timeUs, option);
			} catch (Exception e) {
				return null;
			}
		}

		private Bitmap decode(Mp4Movie.Track video, long timeUs, int option) throws Exception {
			String codec = video == null ? null : video.sampleMime.equals("video/avc") ? "h264"
					: video.sampleMime.equals("video/mp4v-es") ? "mpeg4" : null;
			if (codec == null || video.sampleCount() == 0) return null;
			int target = pick(video, timeUs, option);
			if (target < 0) target = pick(video, timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			int from = target;
			while (from > 0 && !video.sync[from]) from--;
			ByteArrayOutputStream extraData = new ByteArrayOutputStream();
			for (byte[] data : video.initializationData) extraData.write(data);
			// The app's decoder lends its JNI methods; the decoding runs here, from the sync frame on.
			FfmpegVideoDecoder jni = new FfmpegVideoDecoder(1, new Format("video/avc", null, 0, 0, 0), 1, 0);
			long context = (Long) jni(jni, "ffmpegVideoInitialize", codec, extraData.size() == 0 ? null : extraData.toByteArray(), 0);
			VideoDecoderOutputBuffer frame = new VideoDecoderOutputBuffer(buffer -> {});
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				for (int i = from; i <= video.sampleCount(); i++) {
					if (i < video.sampleCount()) {
						byte[] sample = Mp4Movie.readSample(in, video, i);
						ByteBuffer packet = ByteBuffer.allocateDirect(sample.length + 64).put(sample);
						jni(jni, "ffmpegVideoSendPacket", context, packet, sample.length, video.timeUs(i));
					} else {
						jni(jni, "ffmpegVideoSignalEos", context);
					}
					while ((Integer) jni(jni, "ffmpegVideoReceiveFrame", context, frame) == 0) {
						if (frame.timeUs == video.timeUs(target)) return bitmap(frame, video.rotationDegrees);
					}
				}
				return null;
			} finally {
				jni(jni, "ffmpegVideoRelease", context);
				jni.release();
			}
		}

		private static int pick(Mp4Movie.Track video, long timeUs, int option) {
			int best = -1;
			for (int i = 0; i < video.sampleCount(); i++) {
				long distance = video.timeUs(i) - timeUs;
				boolean allowed = option == MediaMetadataRetriever.OPTION_CLOSEST || video.sync[i]
						&& (option == MediaMetadataRetriever.OPTION_CLOSEST_SYNC
						|| (option == MediaMetadataRetriever.OPTION_PREVIOUS_SYNC ? distance <= 0 : distance >= 0));
				if (allowed && (best < 0 || Math.abs(distance) < Math.abs(video.timeUs(best) - timeUs))) best = i;
			}
			return best;
		}

		private static Object jni(FfmpegVideoDecoder decoder, String name, Object... args) throws ReflectiveOperationException {
			for (Method method : FfmpegVideoDecoder.class.getDeclaredMethods()) {
				if (!method.getName().equals(name)) continue;
				method.setAccessible(true);
				return method.invoke(decoder, args);
			}
			throw new NoSuchMethodException(name);
		}

		/** The YUV frame as ARGB (BT.601, limited range), turned clockwise by the rotation. */
		private static Bitmap bitmap(VideoDecoderOutputBuffer frame, int rotation) {
			int w = frame.width;
			int h = frame.height;
			boolean quarter = rotation % 180 != 0;
			int[] argb = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int luma = 1164 * ((frame.yuvPlanes[0].get(y * frame.yuvStrides[0] + x) & 0xff) - 16);
					int u = (frame.yuvPlanes[1].get(y / 2 * frame.yuvStrides[1] + x / 2) & 0xff) - 128;
					int v = (frame.yuvPlanes[2].get(y / 2 * frame.yuvStrides[2] + x / 2) & 0xff) - 128;
					int tx = rotation == 90 ? h - 1 - y : rotation == 180 ? w - 1 - x : rotation == 270 ? y : x;
					int ty = rotation == 90 ? x : rotation == 180 ? h - 1 - y : rotation == 270 ? w - 1 - x : y;
					argb[ty * (quarter ? h : w) + tx] = 0xff000000 | Math.clamp((luma + 1596 * v) / 1000, 0, 255) << 16
							| Math.clamp((luma - 392 * u - 813 * v) / 1000, 0, 255) << 8 | Math.clamp((luma + 2017 * u) / 1000, 0, 255);
				}
			}
			return Bitmap.createBitmap(argb, quarter ? h : w, quarter ? w : h, Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * EGL's buffer queue as a device has it: a frame swapped into a window surface made from a
	 * Surface(SurfaceTexture) reaches that texture's OnFrameAvailableListener, as a canvas post does.
	 */
	@Implements(EGL14.class)
	public static class BufferQueue extends ShadowEGL14 {
		private static final Map<EGLSurface, SurfaceTexture> textures = Collections.synchronizedMap(new IdentityHashMap<>());

		@Implementation
		protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
			EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
			if (window instanceof Surface && Shadow.extract(window) instanceof ShadowSurface shadow && shadow.getSurfaceTexture() != null)
				textures.put(surface, shadow.getSurfaceTexture());
			return surface;
		}

		@Implementation
		protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
			SurfaceTexture texture = textures.get(surface);
			if (texture != null) ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
					ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
			return true;
		}

		@Implementation
		protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
			textures.remove(surface);
			return true;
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
			idle();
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

	/** The notifications in the shade, newest first. */
	public List<StatusBarNotification> shade() {
		List<StatusBarNotification> shown = new ArrayList<>(List.of(shadowOf(activity.getSystemService(NotificationManager.class)).getActiveNotifications()));
		shown.sort(Comparator.comparingLong((StatusBarNotification n) -> Shade.posted.getOrDefault(n.getNotification(), 0L)).reversed());
		return shown;
	}

	/**
	 * The user taps the newest notification in the shade: its intent comes to the running activity,
	 * and an auto-cancel one leaves the shade. With none shown nothing happens.
	 */
	public void tapNotification() {
		List<StatusBarNotification> shown = shade();
		if (shown.isEmpty() || shown.get(0).getNotification().contentIntent == null) return;
		StatusBarNotification newest = shown.get(0);
		if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0)
			activity.getSystemService(NotificationManager.class).cancel(newest.getTag(), newest.getId());
		controller.newIntent(shadowOf(newest.getNotification().contentIntent).getSavedIntent());
		idle();
	}

	/** The notification manager as the shade sees it: it knows the order in which notifications were posted. */
	@Implements(NotificationManager.class)
	public static class Shade extends ShadowNotificationManager {
		private static final Map<Notification, Long> posted = Collections.synchronizedMap(new WeakHashMap<>());
		private static final AtomicLong count = new AtomicLong();

		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			posted.put(notification, count.incrementAndGet());
			super.notify(tag, id, notification);
		}
	}

	/**
	 * The user goes to the home screen for the given time and comes back: the window loses focus,
	 * the activity pauses and stops; then it restarts, resumes and the window regains focus.
	 */
	public void away(long millis) {
		controller.windowFocusChanged(false).pause().stop();
		runFor(millis);
		controller.restart().resume().windowFocusChanged(true);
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
		answerPermissions(permission -> granted);
	}

	/**
	 * Answers the activity's last permission request: the user grants the permissions that the
	 * test accepts and refuses the others. As on Android 13 and later, the answer on
	 * POST_NOTIFICATIONS turns the app's notifications on or off.
	 */
	public void answerPermissions(Predicate<String> grants) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			String permission = request.requestedPermissions[i];
			boolean granted = grants.test(permission);
			results[i] = granted ? 0 : -1;
			if (granted) shadowOf(activity.getApplication()).grantPermissions(permission);
			if (permission.equals(Manifest.permission.POST_NOTIFICATIONS))
				shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(granted);
		}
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
	 * hand it (ContentResolver.loadThumbnail); this reads that descriptor's bytes, so that both the
	 * size and the pixels come from them. Nor does it tell the size that a sample size gives, which
	 * a thumbnail smaller than its image asks for; this gives it as the device's decoder does. Registered for every run in robolectric.properties.
	 */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FdImageDecoder extends ShadowImageDecoder {
		@Implementation(minSdk = 34)
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
			FileInputStream in = new FileInputStream(fd);
			byte[] data = length < 0 ? in.readAllBytes() : in.readNBytes((int) length);
			return nCreate(data, 0, data.length, preferAnimation, source);
		}

		@Implementation
		protected static Size nGetSampledSize(long nativePtr, int sampleSize) {
			Object image = ReflectionHelpers.getField(((NativeObjRegistry<?>) ReflectionHelpers.getStaticField(
					ShadowImageDecoder.class, "NATIVE_IMAGE_DECODER_REGISTRY")).getNativeObject(nativePtr), "imgStream");
			int width = ReflectionHelpers.getField(image, "width");
			int height = ReflectionHelpers.getField(image, "height");
			return new Size(Math.max(1, width / sampleSize), Math.max(1, height / sampleSize));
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
