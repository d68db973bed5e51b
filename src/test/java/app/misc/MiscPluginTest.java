package app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.screen.ScreenShareService;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MiscPluginTest {
	private static final String CHANNEL = "ux/screen_share";
	private AppHost app;
	private ShadowApplication application;

	@Before
	public void start() {
		ScreenShareService.instance = null;
		app = AppHost.startApp();
		application = shadowOf(app.activity.getApplication());
	}

	/** The service that startShare asked for, created as Android creates it. */
	private ServiceController<ScreenShareService> startedService() {
		Intent started = application.getNextStartedService();
		assertEquals(ScreenShareService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(ScreenShareService.class, started).create();
	}

	private static List<?> error(AppHost.Reply reply) {
		return reply.await().subList(0, 2);
	}

	@Test
	public void availableOnAndroid10AndLater() {
		assertEquals(true, app.call(CHANNEL, "available", null));
	}

	@Test
	public void startShareAnswersOnceTheServiceIsInTheForeground() {
		AppHost.Reply reply = app.send(CHANNEL, "startShare",
			Map.of("notificationTitle", "Sharing", "notificationText", "Your screen is shared"));
		ServiceController<ScreenShareService> service = startedService();
		assertFalse(reply.isDone());
		service.startCommand(0, 1);
		assertNull(reply.value());
		var shadow = shadowOf(service.get());
		assertEquals(23777, shadow.getLastForegroundNotificationId());
		Notification notification = shadow.getLastForegroundNotification();
		assertEquals("screen_share", notification.getChannelId());
		assertEquals("Sharing", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your screen is shared", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void stopShareStopsTheService() {
		app.send(CHANNEL, "startShare", Map.of("notificationTitle", "Sharing"));
		startedService().startCommand(0, 1);
		assertNull(app.call(CHANNEL, "stopShare", null));
		assertEquals(ScreenShareService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void supersededStoppedRefusedAndBelowAndroid10() {
		AppHost.Reply first = app.send(CHANNEL, "startShare", Map.of("notificationTitle", "one"));
		AppHost.Reply second = app.send(CHANNEL, "startShare", Map.of("notificationTitle", "two"));
		assertEquals(List.of("service_start_failed", "superseded"), error(first));
		assertFalse(second.isDone());
		assertNull(app.call(CHANNEL, "stopShare", null));
		assertEquals(List.of("service_start_failed", "stopped"), error(second));

		AppHost.Reply refused = app.send(CHANNEL, "startShare", Map.of("notificationTitle", "three"));
		application.getNextStartedService();
		application.getNextStartedService();
		ServiceController<ScreenShareService> service = startedService();
		shadowOf(service.get()).setThrowInStartForeground(new SecurityException("no projection consent"));
		service.startCommand(0, 3);
		assertEquals(List.of("permission_denied", "no projection consent"), error(refused));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		int sdk = Build.VERSION.SDK_INT;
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
