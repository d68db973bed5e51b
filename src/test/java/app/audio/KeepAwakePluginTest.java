/*
 * Tests the "ux/window" plugin, which keeps the screen on through FLAG_KEEP_SCREEN_ON and streams
 * focus events on "ux/window/events". The flag is read straight from the activity's window
 * attributes; the plugin's keepAwake field holds the wanted state across an activity detach and
 * reattach, and engine stop clears it.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import io.cyvonor.ux.AppHost;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeepAwakePluginTest {
	private KeepAwakePlugin plugin;
	private AppHost app;

	@Before
	public void start() {
		app = AppHost.startApp();
		plugin = app.plugin(KeepAwakePlugin.class);
	}

	private boolean screenKeptOn() {
		return (app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	private static Map<String, Object> focus(boolean focused) {
		return Map.of("type", "focus", "focused", focused);
	}

	@Test
	public void keepAwakeSetsAndClearsTheScreenOnFlag() {
		assertNull(app.call("ux/window", "keepAwake", Map.of("enabled", true)));
		assertTrue(screenKeptOn());
		assertNull(app.call("ux/window", "keepAwake", Map.of("enabled", false)));
		assertFalse(screenKeptOn());
	}

	@Test
	public void focusEventsFollowTheAppInAndOutOfTheForeground() {
		List<Object> events = app.listen("ux/window/events", null);
		// A new listener is told the current focus at once.
		assertEquals(List.of(focus(true)), events);
		// Leaving the foreground and coming back adds a false and then a true event.
		app.away(700);
		assertEquals(List.of(focus(true), focus(false), focus(true)), events);
	}

	@Test
	public void badArgumentsUnknownMethodsAndTheActivityAndEngineLifecycle() {
		assertEquals(Arrays.asList("bad_args", "enabled required", null),
				app.send("ux/window", "keepAwake", Map.of()).await());
		assertNull(app.send("ux/window", "nope", null).await());

		app.call("ux/window", "keepAwake", Map.of("enabled", true));
		// Detaching clears the flag from the window but keeps the request, so reattaching sets it
		// again.
		app.engine.getActivityControlSurface().detachFromActivity();
		assertFalse(screenKeptOn());
		app.engine.getActivityControlSurface().attachToActivity(app.activity);
		assertTrue(screenKeptOn());

		app.stop();
		// Stopping the engine drops the keep-awake request itself.
		assertFalse(plugin.keepAwake);
	}
}
