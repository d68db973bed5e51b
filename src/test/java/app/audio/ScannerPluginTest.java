/*
 * Tests the scanner plugin: its permission channel, the platform view that shows a camera preview,
 * and the event channel that carries decoded QR texts. QR codes are drawn with ZXing into a bitmap
 * and fed in as a camera frame. Each view analyses frames on its own executor and posts results to
 * the main thread. Every test stops the host afterwards so that no earlier view keeps the camera.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.camera.view.PreviewView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.cyvonor.ux.AppHost;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerPluginTest {
	private static final String CAMERA = "android.permission.CAMERA";

	private AppHost app;

	@Before
	public void start() {
		app = AppHost.startApp();
	}

	// The camera is one per process: a scanner view of an earlier test, bound to an activity left
	// started, would take this test's frames and send them to its events.
	@After
	public void stop() {
		app.stop();
	}

	private ScannerPlatformView createView() {
		// Asks the host for a view of the scanner type with id 1. The cast fails if the factory
		// returns another class.
		return (ScannerPlatformView) app.createView("ux/scanner", 1);
	}

	/** The camera sees a QR code of the text. */
	private void showQrCode(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int row = 0; row < code.getHeight(); row++)
			for (int col = 0; col < code.getWidth(); col++)
				image.setRGB(col, row, code.get(col, row) ? 0 : 0xFFFFFF);
		app.cameraFrame(image);
	}

	/** Runs the main thread until the frames handed to the views have been analysed. */
	private void settle(ScannerPlatformView view) throws Exception {
		// Waiting on an empty task submitted after the frame, then idling the main looper, lets
		// results posted from the executor reach the events list.
		view.executor.submit(() -> null).get();
		app.idle();
	}

	@Test
	public void requestPermissionAnswersWithTheUsersChoice() {
		AppHost.Reply reply = app.send("ux/scanner", "requestPermission", null);
		// The reply stays open until the user answers the system dialog.
		assertFalse(reply.isDone());
		assertEquals(Arrays.asList(CAMERA),
				Arrays.asList(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions));
		app.answerPermissions(true);
		assertEquals(true, reply.value());
	}

	@Test
	public void theViewShowsThePreviewUntilDisposed() throws Exception {
		List<Object> events = app.listen("ux/scanner/events", null);
		ScannerPlatformView view = createView();
		assertTrue(view.getView() instanceof PreviewView);

		view.dispose();
		assertTrue(view.disposed);
		// After dispose the executor is shut down, so a later frame produces no event.
		assertTrue(view.executor.isShutdown());
		showQrCode("after dispose");
		app.idle();
		assertEquals(List.of(), events);
	}

	@Test
	public void aQrCodeInAFrameReachesTheEvents() throws Exception {
		List<Object> events = app.listen("ux/scanner/events", null);
		ScannerPlatformView view = createView();
		showQrCode("https://example.org/ticket/42");
		settle(view);
		assertEquals(List.of("https://example.org/ticket/42"), events);

		// After the stream is cancelled, a further code adds nothing.
		app.cancel("ux/scanner/events");
		showQrCode("unheard");
		settle(view);
		assertEquals(List.of("https://example.org/ticket/42"), events);
	}

	@Test
	public void permissionAndDetachBranches() {
		shadowOf(app.activity.getApplication()).grantPermissions(CAMERA);
		// With the permission already granted, the call answers true without opening a dialog, and
		// scan answers null.
		assertEquals(true, app.call("ux/scanner", "requestPermission", null));
		assertNull(shadowOf(app.activity).getLastRequestedPermission());
		assertNull(app.send("ux/scanner", "scan", null).await());

		shadowOf(app.activity.getApplication()).denyPermissions(CAMERA);
		AppHost.Reply first = app.send("ux/scanner", "requestPermission", null);
		// A second request while one is waiting is rejected with in_progress.
		assertEquals(Arrays.asList("in_progress", "another permission request is in flight", null),
				app.send("ux/scanner", "requestPermission", null).await());
		app.answerPermissions(false);
		assertEquals(false, first.value());

		AppHost.Reply pending = app.send("ux/scanner", "requestPermission", null);
		// Detaching answers the pending request with false, and later requests fail with
		// no_activity.
		app.engine.getActivityControlSurface().detachFromActivity();
		assertEquals(false, pending.value());
		assertEquals(Arrays.asList("no_activity", "plugin not attached to an activity", null),
				app.send("ux/scanner", "requestPermission", null).await());
	}
}
