/*
 * Tests the "ux/notifications" plugin: asking for POST_NOTIFICATIONS, posting on the messages
 * channel grouped by thread, cancelling, and reporting taps. Permission results reach Dart both as
 * replies and as events on "ux/notifications/events", and taps come as events; a tap that comes
 * before any listener is held and sent on the first listen. The ShadowNotificationManager keeps
 * posted notifications by tag and id for tests to read back, and app.answerPermissions completes a
 * pending permission request.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {
	private AppHost app;
	private NotificationManager manager;

	@Before
	public void start() {
		app = AppHost.startApp();
		manager = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowNotificationManager shadow() {
		return shadowOf(manager);
	}

	private static Map<String, Object> show(String id, String threadId) {
		// Every notification carries a data map with a string and a number, to check how tap data
		// comes back.
		return Map.of("id", id, "title", "Ann", "body", "hi", "threadId", threadId, "data", Map.of("chat", "c1", "n", 7));
	}

	@Test
	public void requestPermissionAsksAndAnswersWithTheGrant() {
		List<Object> events = app.listen("ux/notifications/events", null);
		AppHost.Reply refused = app.send("ux/notifications", "requestPermission", null);
		// The request must ask for POST_NOTIFICATIONS.
		assertEquals(Manifest.permission.POST_NOTIFICATIONS,
				shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);
		app.answerPermissions(false);
		assertEquals(false, refused.value());
		AppHost.Reply reply = app.send("ux/notifications", "requestPermission", null);
		app.answerPermissions(true);
		assertEquals(true, reply.value());
		// Each answer is also sent as a permission event, false then true.
		assertEquals(List.of(Map.of("type", "permission", "granted", false), Map.of("type", "permission", "granted", true)), events);
	}

	@Test
	public void showPostsOnTheMessagesChannelAndATapBringsItsData() {
		List<Object> events = app.listen("ux/notifications/events", null);
		assertNull(app.call("ux/notifications", "show", show("m1", "t1")));
		// Posted with the id as tag and 0 as id; the thread id becomes the group.
		Notification posted = shadow().getNotification("m1", 0);
		assertEquals("messages", posted.getChannelId());
		assertEquals("t1", posted.getGroup());
		assertNull(app.call("ux/notifications", "show", Map.of("id", "m2", "title", "Bo", "body", "yo", "data", Map.of("chat", "c2"))));
		app.tapNotification();
		// The tap event carries the data of the notification tapped, here m2's.
		assertEquals(List.of(Map.of("type", "tap", "data", Map.of("chat", "c2"))), events);
	}

	@Test
	public void cancelAllAndCancelByThread() {
		app.call("ux/notifications", "show", show("m1", "t1"));
		app.call("ux/notifications", "show", show("m2", "t2"));
		app.call("ux/notifications", "show", show("m3", "t1"));
		// Cancelling thread t1 removes m1 and m3, leaving m2.
		assertNull(app.call("ux/notifications", "cancelByThread", Map.of("threadId", "t1")));
		assertEquals(1, shadow().size());
		assertEquals("t2", shadow().getNotification("m2", 0).getGroup());
		assertNull(app.call("ux/notifications", "cancelAll", null));
		assertEquals(0, shadow().size());
	}

	@Test
	public void aTapBeforeAnyListenerComesWithTheFirstListen() {
		app.call("ux/notifications", "show", show("m1", "t1"));
		app.tapNotification();
		List<Object> events = app.listen("ux/notifications/events", null);
		// Tap data returns through intent extras keyed EXTRA_TAP plus "." plus the key, as
		// strings, so the number 7 comes back as "7".
		assertEquals(List.of(Map.of("type", "tap", "data", Map.of("chat", "c1", "n", "7"))), events);

		// A tap that starts the app comes once, also when the activity comes back after a configuration change.
		AppHost cold = AppHost.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)
				.putExtra(NotificationPlugin.EXTRA_TAP, true).putExtra(NotificationPlugin.EXTRA_TAP + ".chat", "c3"));
		events = cold.listen("ux/notifications/events", null);
		// Attaching again with the same launch intent must still leave a single tap event.
		cold.engine.getActivityControlSurface().attachToActivity(cold.activity);
		cold.idle();
		assertEquals(List.of(Map.of("type", "tap", "data", Map.of("chat", "c3"))), events);
	}

	@Test
	public void permissionBranches() {
		List<Object> events = app.listen("ux/notifications/events", null);
		AppHost.Reply first = app.send("ux/notifications", "requestPermission", null);
		// A second request while the first is open is refused with in_progress.
		assertEquals(Arrays.asList("in_progress", "another permission request is in flight", null),
				app.send("ux/notifications", "requestPermission", null).await());
		// An activity that goes answers the request still open with false.
		app.engine.getActivityControlSurface().detachFromActivity();
		assertEquals(false, first.value());
		assertEquals(Arrays.asList("no_activity", "plugin not attached to an activity", null),
				app.send("ux/notifications", "requestPermission", null).await());

		// With the permission already granted, the request answers true without asking and still
		// sends a permission event.
		shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		app.engine.getActivityControlSurface().attachToActivity(app.activity);
		assertEquals(true, app.call("ux/notifications", "requestPermission", null));
		assertEquals(List.of(Map.of("type", "permission", "granted", true)), events);
	}

	@Test
	public void showWhileDisabledAndBadArguments() {
		List<Object> events = app.listen("ux/notifications/events", null);
		// With notifications turned off, show posts nothing and returns null but sends a
		// not-granted permission event.
		shadow().setNotificationsEnabled(false);
		assertNull(app.call("ux/notifications", "show", show("m1", "t1")));
		assertEquals(0, shadow().size());
		assertEquals(List.of(Map.of("type", "permission", "granted", false)), events);

		// show needs id, title and body, cancelByThread needs threadId, and an unknown method
		// answers null.
		assertEquals(Arrays.asList("bad_args", "show expects id/title/body", null),
				app.send("ux/notifications", "show", Map.of("id", "m1", "title", "Ann")).await());
		assertEquals(Arrays.asList("bad_args", "cancelByThread expects threadId", null),
				app.send("ux/notifications", "cancelByThread", Map.of()).await());
		assertNull(app.send("ux/notifications", "nope", null).await());
	}
}
