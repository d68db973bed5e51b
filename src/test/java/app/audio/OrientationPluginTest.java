/*
 * Tilts the device through the test host and reads the value the native bridge reports after each
 * step. One test maps each quarter turn to its own value. The other shows that in-between angles
 * and a flat gravity reading keep the last value.
 */
package app.audio;

import static org.junit.Assert.assertEquals;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.DartFfi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientationPluginTest {
	private AppHost app;

	@Before
	public void start() {
		app = AppHost.startApp();
	}

	private void tilt(int degrees) {
		app.tilt(degrees);
	}

	@Test
	public void eachQuarterTurnReachesTheNativeBridge() {
		tilt(90);
		assertEquals(3, DartFfi.deviceOrientation());
		tilt(180);
		assertEquals(2, DartFfi.deviceOrientation());
		tilt(270);
		assertEquals(1, DartFfi.deviceOrientation());
		tilt(0);
		assertEquals(0, DartFfi.deviceOrientation());
	}

	@Test
	public void gapsKeepANeighbouringTurnAndDetachStopsListening() {
		tilt(90);
		tilt(45);
		tilt(140);
		assertEquals(3, DartFfi.deviceOrientation());
		tilt(220);
		assertEquals(2, DartFfi.deviceOrientation());
		tilt(135);
		app.gravity(0, 0, 9.81f);
		assertEquals(2, DartFfi.deviceOrientation());
		tilt(315);
		assertEquals(1, DartFfi.deviceOrientation());

		// After detaching, a further tilt to 0 must leave the last reported value, 1, unchanged.
		app.engine.getActivityControlSurface().detachFromActivity();
		tilt(0);
		assertEquals(1, DartFfi.deviceOrientation());
	}
}
