/*
 * Tests how keyboard insets and their animation reach the values DartFfi exposes, and how window
 * focus is announced on the "ux/keyboard" channel. The xxhdpi qualifier fixes density at 3, so
 * pixel heights turn into dp by dividing by three. Tests dispatch insets, animation callbacks and
 * focus changes on the activity's decor view and then read the static DartFfi getters. Detaching
 * the activity must remove every listener, so events after it leave the last values and send no
 * call.
 */
package app.audio;

import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.DartFfi;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/** Density 3 (xxhdpi): 960 px are 320 dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class ImeInsetsHostTest {
	private AppHost app;
	private View root;

	@Before
	public void start() {
		app = AppHost.startApp();
		root = app.activity.getWindow().getDecorView();
	}

	private static WindowInsets keyboard(int px) {
		// Insets with only an IME inset, at the bottom, of the given pixel height.
		return new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, px)).build();
	}

	/** The window gains or loses focus, as the window manager tells the activity's window. */
	private void focus(boolean focused) {
		((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(focused);
		// Idling runs whatever the focus change posted before the test looks at the calls.
		app.idle();
	}

	@Test
	public void appliedInsetsGiveTheKeyboardHeightInDp() {
		// 960 px at density 3 gives 320 dp, for both the live and the system height.
		app.keyboard(960);
		assertEquals(320.0, DartFfi.keyboardHeight(), 0);
		assertEquals(320.0, DartFfi.keyboardSystemHeight(), 0);
		// Each layout reads the window's own insets again, which show no keyboard here.
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(0.0, DartFfi.keyboardHeight(), 0);
	}

	@Test
	public void keyboardAnimationIsFollowedFrameByFrame() {
		// The applied insets show 960 px of keyboard before the animation starts.
		root.dispatchApplyWindowInsets(keyboard(960));
		WindowInsetsAnimation animation = new WindowInsetsAnimation(WindowInsets.Type.ime(), null, 250);
		root.dispatchWindowInsetsAnimationStart(animation,
				new WindowInsetsAnimation.Bounds(Insets.NONE, Insets.of(0, 0, 0, 960)));
		// The window's own insets show no keyboard: it is going away.
		assertEquals(0.0, DartFfi.keyboardAnimHeight(), 0);
		// The 250 ms duration is exposed in seconds.
		assertEquals(0.25, DartFfi.keyboardAnimSeconds(), 0);
		assertEquals(0.0, DartFfi.keyboardSystemHeight(), 0);
		// Each progress frame reports its own insets: 480 px / 3 = 160 dp.
		root.dispatchWindowInsetsAnimationProgress(keyboard(480), List.of(animation));
		assertEquals(160.0, DartFfi.keyboardHeight(), 0);
		root.dispatchWindowInsetsAnimationEnd(animation);
		// At the end the height falls back to the window's insets, which show no keyboard.
		assertEquals(0.0, DartFfi.keyboardHeight(), 0);
	}

	@Test
	public void windowFocusGainsAreAnnouncedOnTheKeyboardChannel() {
		List<String> calls = new ArrayList<>();
		// Replaces the Dart-side handler so each method name sent on the channel is recorded.
		app.engine.getDartExecutor().setDartMessageHandler("ux/keyboard",
				(message, reply) -> calls.add(((MethodCall) message).method));
		focus(false);
		focus(true);
		// Only the gain of focus is announced; losing it sends nothing.
		assertEquals(List.of("onWindowFocused"), calls);
	}

	@Test
	public void listenersLeaveWithTheActivity() {
		List<String> calls = new ArrayList<>();
		app.engine.getDartExecutor().setDartMessageHandler("ux/keyboard",
				(message, reply) -> calls.add(((MethodCall) message).method));
		// 300 px is 100 dp, the last value seen before detaching.
		root.dispatchApplyWindowInsets(keyboard(300));
		app.engine.getActivityControlSurface().detachFromActivity();
		root.dispatchApplyWindowInsets(keyboard(600));
		focus(true);
		root.dispatchWindowInsetsAnimationProgress(keyboard(900), List.of());
		// After detaching, 600 and 900 px of insets and a focus gain leave the height at 100 dp
		// and send no call.
		assertEquals(100.0, DartFfi.keyboardHeight(), 0);
		assertEquals(List.of(), calls);
	}
}
