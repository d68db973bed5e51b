/*
 * Tests the screen-share channel: starting and stopping the foreground service that carries a
 * share, and each way a start fails. AppHost.idle runs the services the app starts, so a
 * startShare success reply arrives once the service has gone to the foreground. start() sets the
 * static ScreenShareService.pendingStart to null before each new app, so no pending start outlives
 * a test.
 */
package app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Build;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.screen.ScreenShareService;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MiscPluginTest {
	private static final String CHANNEL = "ux/screen_share";
	private AppHost app;

	@Before
	public void start() {
		ScreenShareService.pendingStart = null;
		app = AppHost.startApp();
	}

	/**
	 * Keeps only the code and message of an error envelope and drops the details.
	 */
	private static List<?> error(AppHost.Reply reply) {
		return reply.await().subList(0, 2);
	}

	@Test
	public void availableOnAndroid10AndLater() {
		assertEquals(true, app.call(CHANNEL, "available", null));
	}

	@Test
	public void startShareAnswersOnceTheServiceIsInTheForeground() {
		// Success is a null value, given once the service shows the notification checked below in
		// the foreground.
		AppHost.Reply reply = app.send(CHANNEL, "startShare",
			Map.of("notificationTitle", "Sharing", "notificationText", "Your screen is shared"));
		assertNull(reply.value());
		var shadow = shadowOf(app.service(ScreenShareService.class));
		assertEquals(23777, shadow.getLastForegroundNotificationId());
		Notification notification = shadow.getLastForegroundNotification();
		assertEquals("screen_share", notification.getChannelId());
		assertEquals("Sharing", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your screen is shared", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void stopShareStopsTheService() {
		// Only a title is given; the notification text may be left out.
		assertNull(app.call(CHANNEL, "startShare", Map.of("notificationTitle", "Sharing")));
		assertNull(app.call(CHANNEL, "stopShare", null));
		// stopShare has the service destroyed, so AppHost no longer holds it.
		assertNull(app.service(ScreenShareService.class));
	}

	@Test
	public void supersededStoppedRefusedAndBelowAndroid10() {
		AppHost.Reply first = app.send(CHANNEL, "startShare", Map.of("notificationTitle", "one"));
		// Both calls come before the system starts the service.
		AppHost.Reply second = app.send(CHANNEL, "startShare", Map.of("notificationTitle", "two"));
		// The stop fails the second start, which is still pending as "stopped"; the first start
		// was already failed as "superseded" by the second.
		assertNull(app.call(CHANNEL, "stopShare", null));
		assertEquals(List.of("service_start_failed", "superseded"), error(first));
		assertEquals(List.of("service_start_failed", "stopped"), error(second));

		// The next foreground start throws this exception, and its message becomes the message of
		// permission_denied; no service is left running.
		app.refuseForeground(new SecurityException("no projection consent"));
		assertEquals(List.of("permission_denied", "no projection consent"),
			error(app.send(CHANNEL, "startShare", Map.of("notificationTitle", "three"))));
		assertNull(app.service(ScreenShareService.class));

		int sdk = Build.VERSION.SDK_INT;
		// Faking SDK 28 makes the channel unavailable and startShare refuse, while stopShare still
		// answers null. The finally block restores the real value for later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		try {
			assertEquals(false, app.call(CHANNEL, "available", null));
			assertEquals(List.of("unsupported", "Android 10 or newer"),
				error(app.send(CHANNEL, "startShare", Map.of("notificationTitle", "four"))));
			assertNull(app.call(CHANNEL, "stopShare", null));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
