/*
 * Tests the camera channel: permissions, creating and binding cameras by handle, still and video
 * capture, and the events stream, all against the default back and front devices. Handles are
 * integers and the first is 1. A device can be held by only one camera at a time, and so can
 * audio; dispose frees both. Errors are compared as whole three-element envelopes through error().
 */
package camera.plugin;

import static io.cyvonor.ux.AppHost.args;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import io.cyvonor.ux.AppHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPluginTest {
	private static final String CAMERA = "ux/camera";
	private static final String CAMERA_PERMISSION = "android.permission.CAMERA";
	private static final String AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";

	private AppHost app;

	@Before
	public void start() {
		// The default devices: a back camera (sensor at 90°, 1920x1080) and a front one (270°, 1280x720).
		System.clearProperty(androidx.camera.core.impl.CameraRepository.PROPERTY);
		// As in the app, the window plugin observes the process lifecycle from the activity's start;
		// a camera's own observer comes later, when the camera is created.
		app = AppHost.startApp();
	}

	/**
	 * The property is JVM-wide, so clearing it after each test keeps a custom device list, such as
	 * the one busyBranches sets, from reaching later tests.
	 */
	@After
	public void forgetDevices() {
		System.clearProperty(androidx.camera.core.impl.CameraRepository.PROPERTY);
	}

	/**
	 * Sizes come back as doubles, so 1920 here widens to 1920.0 to match.
	 */
	private static Map<String, Object> size(double width, double height) {
		return Map.of("width", width, "height", height);
	}

	private void grant(String... permissions) {
		// Grants on the application directly, so no permission request is shown.
		shadowOf(app.activity.getApplication()).grantPermissions(permissions);
	}

	/** Creates a camera and returns its handle. */
	private int create(String cameraId, boolean enableAudio) {
		Map<?, ?> created = (Map<?, ?>) app.call(CAMERA, "create", args("cameraId", cameraId, "enableAudio", enableAudio));
		return (Integer) created.get("handle");
	}

	/** Creates a camera with the permissions granted and its lifecycle started. */
	private int open(String cameraId, boolean enableAudio) {
		// With both permissions granted beforehand, initialize answers null at once instead of
		// waiting on a request.
		grant(CAMERA_PERMISSION, AUDIO_PERMISSION);
		int handle = create(cameraId, enableAudio);
		assertNull(app.call(CAMERA, "initialize", args("handle", handle)));
		return handle;
	}

	/**
	 * Returns the raw envelope, so all three parts of an error can be compared; unlike call, await
	 * does not fail on an error.
	 */
	private List<?> error(String method, Object arguments) {
		return app.send(CAMERA, method, arguments).await();
	}

	@Test
	public void requestCameraPermissionAnswersTheGrant() {
		AppHost.Reply reply = app.send(CAMERA, "requestCameraPermission", null);
		// The reply waits on the user's answer to the permission request.
		assertFalse(reply.isDone());
		assertArrayEquals(new String[] {CAMERA_PERMISSION}, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions);
		app.answerPermissions(true);
		assertEquals(true, reply.value());
	}

	@Test
	public void permissionStatusReadsTheGrants() {
		grant(AUDIO_PERMISSION);
		// Only RECORD_AUDIO is granted, so the camera answers false and the audio answers true.
		assertEquals(false, app.call(CAMERA, "cameraPermissionStatus", null));
		assertEquals(true, app.call(CAMERA, "audioPermissionStatus", null));
	}

	@Test
	public void captureOrientationLocksAnswerNull() {
		// Both calls are accepted and answered null; no other effect is checked.
		assertNull(app.call(CAMERA, "lockCaptureOrientation", args("orientation", "landscapeLeft")));
		assertNull(app.call(CAMERA, "unlockCaptureOrientation", null));
	}

	@Test
	public void openSettingsShowsTheAppDetails() {
		assertNull(app.call(CAMERA, "openSettings", null));
		// openSettings starts the system app-details screen with a package: data uri for this app.
		Intent started = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals("package:" + app.activity.getPackageName(), started.getDataString());
	}

	@Test
	public void availableCamerasDescribesTheConfiguredLenses() {
		// The sensor orientations 90 and 270 are those of the default back and front devices.
		assertEquals(Arrays.asList(
				Map.of("id", "back", "lens", "back", "sensorOrientation", 90),
				Map.of("id", "front", "lens", "front", "sensorOrientation", 270)),
				app.call(CAMERA, "availableCameras", null));
	}

	@Test
	public void createBindsTheCameraAndReportsItsPreview() {
		List<Object> events = app.listen(CAMERA + "/events", null);
		// create answers at once, without initialize, with the back sensor's 1920x1080 preview and
		// 0 quarter turns.
		Map<?, ?> created = (Map<?, ?>) app.call(CAMERA, "create", args("cameraId", "back", "enableAudio", false));
		assertEquals(1, created.get("handle"));
		// The texture id is boxed as a Long, not an Integer.
		assertTrue(created.get("textureId") instanceof Long);
		assertEquals(size(1920, 1080), created.get("previewSize"));
		assertEquals(0, created.get("previewRotationQuarterTurns"));
		// The previewSizeChanged event reaches the listener only after the main looper runs.
		app.idle();
		assertEquals(List.of(Map.of("handle", 1, "event", "previewSizeChanged", "previewSize", size(1920, 1080))), events);
	}

	@Test
	public void initializeStartsTheCameraOnceGranted() {
		int handle = create("back", true);
		AppHost.Reply reply = app.send(CAMERA, "initialize", args("handle", handle));
		// With enableAudio true, initialize asks for the camera and microphone in one request,
		// camera first.
		assertArrayEquals(new String[] {CAMERA_PERMISSION, AUDIO_PERMISSION},
				shadowOf(app.activity).getLastRequestedPermission().requestedPermissions);
		app.answerPermissions(true);
		assertNull(reply.value());
	}

	@Test
	public void setDescriptionSwitchesTheLens() {
		int handle = open("back", false);
		// Switching to the front lens answers its 1280x720 preview size for the same handle.
		assertEquals(Map.of("previewSize", size(1280, 720), "previewRotationQuarterTurns", 0),
				app.call(CAMERA, "setDescription", args("cameraId", "front", "handle", handle)));
		// The back camera is free again.
		int other = create("back", false);
		// The new back camera can be created, so setDescription released the back device; it gets
		// a handle different from the one still in use.
		assertTrue(other != handle);
	}

	@Test
	public void takePictureWritesAnUprightJpeg() throws Exception {
		int handle = open("back", false);
		Map<?, ?> taken = (Map<?, ?>) app.call(CAMERA, "takePicture", args("handle", handle));
		// The back sensor is 1920x1080 at 90°. With no snapshotOrientation the JPEG comes out
		// portrait, 1080 wide and 1920 high, while landscapeRight keeps it 1920x1080.
		BufferedImage portrait = ImageIO.read(new File((String) taken.get("path")));
		assertEquals(1080, portrait.getWidth());
		assertEquals(1920, portrait.getHeight());
		taken = (Map<?, ?>) app.call(CAMERA, "takePicture", args("handle", handle, "snapshotOrientation", "landscapeRight"));
		BufferedImage landscape = ImageIO.read(new File((String) taken.get("path")));
		assertEquals(1920, landscape.getWidth());
		assertEquals(1080, landscape.getHeight());
	}

	@Test
	public void videoRecordingEndsInAnMp4() throws Exception {
		int handle = open("front", true);
		// The front camera with audio enabled, so the file must also carry a sound track.
		assertNull(app.call(CAMERA, "startVideoRecording", args("handle", handle, "snapshotOrientation", "portraitUp")));
		Map<?, ?> stopped = (Map<?, ?>) app.call(CAMERA, "stopVideoRecording", args("handle", handle));
		String path = (String) stopped.get("path");
		assertTrue(path.endsWith(".mp4"));
		byte[] mp4 = Files.readAllBytes(new File(path).toPath());
		// Bytes 4 to 7 of an MP4 hold the ftyp box type; "soun" is the handler type of an audio
		// track, so finding it shows that sound was recorded.
		assertEquals("ftyp", new String(mp4, 4, 4, "US-ASCII"));
		assertTrue(new String(mp4, "ISO-8859-1").contains("soun"));
	}

	@Test
	public void setFlashModeAndDisposeAnswerNull() {
		int handle = open("back", false);
		assertNull(app.call(CAMERA, "setFlashMode", args("mode", "always", "handle", handle)));
		// After dispose the handle answers disposed, and the back device can be created again.
		assertNull(app.call(CAMERA, "dispose", args("handle", handle)));
		assertEquals(Arrays.asList("disposed", "no camera for handle " + handle, null),
				error("setFlashMode", args("mode", "off", "handle", handle)));
		// The id is free for the next camera.
		create("back", false);
	}

	@Test
	public void deviceOrientationChangesReachTheEvents() {
		List<Object> events = app.listen(CAMERA + "/events", null);
		int handle = create("back", false);
		app.idle();
		// Drops the previewSizeChanged event from create, so only the orientation event is left.
		events.clear();
		// Tilting the device 270° clockwise is reported as landscapeRight.
		app.tilt(270);
		assertEquals(List.of(Map.of("handle", handle, "event", "deviceOrientationChanged", "orientation", "landscapeRight")), events);
	}

	@Test
	public void permissionBranches() {
		// A second request while one waits for its answer.
		AppHost.Reply first = app.send(CAMERA, "requestCameraPermission", null);
		// A second request, even for another permission, fails with in_progress until the first is
		// answered.
		assertEquals(Arrays.asList("in_progress", "another permission request is in flight", null),
				error("requestAudioPermission", null));
		app.answerPermissions(false);
		assertEquals(false, first.value());
		// Asked before and no rationale: the app settings open and the current state is answered.
		assertEquals(false, app.call(CAMERA, "requestCameraPermission", null));
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app.activity).getNextStartedActivity().getAction());
		// The flag is camera_asked in the ux.camera shared preferences.
		assertTrue(app.activity.getSharedPreferences("ux.camera", 0).getBoolean("camera_asked", false));
		// Already granted: true at once.
		grant(AUDIO_PERMISSION);
		assertEquals(true, app.call(CAMERA, "requestAudioPermission", null));
		// initialize refused, then the answer still pending when the activity goes away.
		int handle = create("back", false);
		// Refusing the camera makes initialize fail with permission_denied and the message camera.
		AppHost.Reply refused = app.send(CAMERA, "initialize", args("handle", handle));
		app.answerPermissions(false);
		assertEquals(Arrays.asList("permission_denied", "camera", null), refused.await());
		AppHost.Reply pending = app.send(CAMERA, "initialize", args("handle", handle));
		// Destroying the activity while the request is open answers it as refused instead of
		// leaving the reply pending.
		app.controller.pause().stop().destroy();
		app.idle();
		assertEquals(Arrays.asList("permission_denied", "camera", null), pending.await());
	}

	@Test
	public void argumentAndDisposedBranches() {
		for (String method : List.of("initialize", "takePicture", "startVideoRecording", "stopVideoRecording", "dispose")) {
			// Each handle method checks for a handle before looking it up: a missing handle gives
			// bad_args, and the unknown handle 7 gives disposed.
			assertEquals(Arrays.asList("bad_args", "missing handle", null), error(method, args("cameraId", "back")));
			assertEquals(Arrays.asList("disposed", "no camera for handle 7", null), error(method, args("handle", 7)));
		}
		// create and setDescription without a cameraId fail with bad_args, and the method's name
		// as the message.
		assertEquals(Arrays.asList("bad_args", "create", null), error("create", args("enableAudio", true)));
		assertEquals(Arrays.asList("bad_args", "setDescription", null), error("setDescription", args("handle", 1)));
		// zoom is no method here, so the envelope is null.
		assertNull(app.send(CAMERA, "zoom", null).await());
	}

	@Test
	public void busyBranches() {
		int back = create("back", true);
		// The first camera holds the back device and audio. Another back camera fails with
		// device_busy, and a front one with audio fails with audio_busy and a null message.
		assertEquals(Arrays.asList("device_busy", "back", null), error("create", args("cameraId", "back")));
		assertEquals(Arrays.asList("audio_busy", null, null), error("create", args("cameraId", "front", "enableAudio", true)));
		int front = create("front", false);
		// setDescription cannot move a camera onto a device that another handle holds.
		assertEquals(Arrays.asList("device_busy", "front", null), error("setDescription", args("cameraId", "front", "handle", back)));
		// A lens no device has fails the bind and frees the id.
		System.setProperty(androidx.camera.core.impl.CameraRepository.PROPERTY, "back:90:640x480");
		// The device list now has only a back camera. After front is disposed, a new front camera
		// fails at bind with init_failed, while back still reports busy because the first camera
		// keeps it.
		assertNull(app.call(CAMERA, "dispose", args("handle", front)));
		assertEquals("init_failed", error("create", args("cameraId", "front")).get(0));
		assertEquals(Arrays.asList("device_busy", "back", null), error("create", args("cameraId", "back")));
	}

	@Test
	public void recordingStateBranches() {
		int handle = create("back", false);
		// Before initialize the camera is not started: the capture fails, a recording gets no frames.
		assertEquals(Arrays.asList("take_picture_failed", "Camera is closed.", null), error("takePicture", args("handle", handle)));
		// The recording starts without frames, so stopping it fails with recorder_failed.
		assertNull(app.call(CAMERA, "startVideoRecording", args("handle", handle)));
		assertEquals("recorder_failed", error("stopVideoRecording", args("handle", handle)).get(0));
		// Once started: one recording at a time, and no stop without one.
		grant(CAMERA_PERMISSION);
		assertNull(app.call(CAMERA, "initialize", args("handle", handle)));
		// Once started, a stop with no recording fails, a second start while one runs fails, and a
		// start after a stop succeeds again.
		assertEquals(Arrays.asList("recorder_failed", "No recording in flight", null), error("stopVideoRecording", args("handle", handle)));
		assertNull(app.call(CAMERA, "startVideoRecording", args("handle", handle)));
		assertEquals(Arrays.asList("recorder_failed", "Recording already in flight", null), error("startVideoRecording", args("handle", handle)));
		assertTrue(((String) ((Map<?, ?>) app.call(CAMERA, "stopVideoRecording", args("handle", handle))).get("path")).endsWith(".mp4"));
		assertNull(app.call(CAMERA, "startVideoRecording", args("handle", handle)));
	}
}
