/*
 * Tests the URL plugin. launch opens a view intent for a URL, openAppSettings opens this app's
 * details screen, and both answer whether an activity was started. Robolectric's shadows record
 * the started intents, and with checkActivities they make unresolvable intents fail.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import io.cyvonor.ux.AppHost;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlLauncherPluginTest {
	private AppHost app;

	@Before
	public void start() {
		app = AppHost.startApp();
	}

	@Test
	public void launchStartsAViewActivity() {
		assertEquals(true, app.call("ux/url", "launch", Map.of("url", "https://example.org/a")));
		// The activity's shadow holds the intent that launch started.
		Intent started = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.org/a"), started.getData());
	}

	@Test
	public void openAppSettingsShowsTheAppsDetails() {
		assertEquals(true, app.call("ux/url", "openAppSettings", null));
		Intent started = shadowOf(app.activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
		assertEquals(Uri.parse("package:" + app.activity.getPackageName()), started.getData());
	}

	@Test
	public void falseWithoutUrlOrHandlerAndANewTaskWithoutActivity() {
		// An empty or missing url answers false.
		assertEquals(false, app.call("ux/url", "launch", Map.of("url", "")));
		assertEquals(false, app.call("ux/url", "launch", Map.of()));
		// checkActivities(true) makes the shadow refuse intents that no activity handles, so both
		// calls answer false.
		shadowOf(app.activity.getApplication()).checkActivities(true);
		assertEquals(false, app.call("ux/url", "launch", Map.of("url", "nothing-opens://x")));
		assertEquals(false, app.call("ux/url", "openAppSettings", null));
		shadowOf(app.activity.getApplication()).checkActivities(false);
		// An unknown method answers null.
		assertNull(app.send("ux/url", "nope", null).await());

		// Once detached, launch starts from the application context, so the intent carries
		// FLAG_ACTIVITY_NEW_TASK.
		app.engine.getActivityControlSurface().detachFromActivity();
		assertEquals(true, app.call("ux/url", "launch", Map.of("url", "https://example.org/b")));
		Intent started = shadowOf(app.activity.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("https://example.org/b"), started.getData());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
