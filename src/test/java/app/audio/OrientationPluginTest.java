package app.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import io.cyvonor.ux.AppHost;
import io.cyvonor.ux.DartFfi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class OrientationPluginTest {
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private AppHost app;

	@Before
	public void start() {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(manager);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		app = AppHost.startApp();
	}

	/** Gravity as the accelerometer sees it when the device is turned by the given degrees. */
	private void tilt(int degrees) {
		double angle = Math.toRadians(90 - degrees);
		float x = (float) (-Math.cos(angle) * 9.81);
		float y = (float) (Math.sin(angle) * 9.81);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setTimestamp(System.nanoTime()).setValues(new float[] {x, y, 0}).build());
	}

	private void flat() {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setTimestamp(System.nanoTime()).setValues(new float[] {0, 0, 9.81f}).build());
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
		flat();
		assertEquals(2, DartFfi.deviceOrientation());
		tilt(315);
		assertEquals(1, DartFfi.deviceOrientation());

		app.engine.getActivityControlSurface().detachFromActivity();
		tilt(0);
		assertEquals(1, DartFfi.deviceOrientation());
	}
}
