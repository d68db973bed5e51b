package io.cyvonor.ux;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Looper;
import android.view.Surface;

import androidx.media3.common.Format;
import androidx.media3.container.Mp4Movie;
import androidx.media3.decoder.VideoDecoderOutputBuffer;

import app.audio.PluginRegistry;

import io.cyvonor.ux.video.ffmpeg.FfmpegVideoDecoder;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for tests and the example: starts the app under Robolectric and plays the Dart
 * side of its channels. Its nested shadows (the media retriever and EGL's buffer queue) are device
 * parts that src/test/resources/robolectric.properties installs for every Robolectric run.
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
		platformDecoders();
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
