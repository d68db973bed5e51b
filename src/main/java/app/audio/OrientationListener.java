/*
 * Turns raw sensor degrees into a rotation value from 0 to 3 and reports it only when it changes.
 * The mode fixed at construction decides both how target is cast and which mapping runs. Mode 0
 * uses banded thresholds that hold the current value in the gaps, writes the plugin's rotation
 * field and notifies the native sensor bridge. Any other mode uses plain 90-degree sectors and
 * invokes the tracker's callback.
 */
package app.audio;

import android.content.Context;
import android.view.OrientationEventListener;
import app.adapter.OrientationTracker;
import io.cyvonor.ux.SensorBridge;
import kotlin.jvm.functions.Function1;

/** Maps device degrees to a quarter-turn rotation; mode 0 reports to an {@link OrientationPlugin}, other modes to an {@link OrientationTracker}. */
public final class OrientationListener extends OrientationEventListener {
	public final int mode;
	public final Object target;

	public OrientationListener(Context context, Object target, int mode) {
		super(context);
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void onOrientationChanged(int degrees) {
		switch (mode) {
		case 0:
			// An unknown orientation leaves the rotation unchanged.
			if (degrees != ORIENTATION_UNKNOWN) {
				OrientationPlugin plugin = (OrientationPlugin) target;
				int current = plugin.rotation;
				// Folds any input into 0 to 359, e.g. -30 becomes 330 and 370 becomes 10.
				int normalized = (degrees % 360 + 360) % 360;
				int next = 0;
				// Between the main bands the current rotation is kept, so small tilts don't flip it.
				if ((normalized < 0 || normalized >= 31) && (330 > normalized || normalized >= 360)) {
					if (60 > normalized || normalized >= 121) {
						if (150 > normalized || normalized >= 211) {
							if (240 > normalized || normalized >= 301) {
								// In a gap band the result depends on the current rotation: at 45
								// degrees a current of 0 or 3 is kept, while a current of 1 or 2
								// becomes 0; at 135 a current of 0 becomes 3.
								if (31 <= normalized && normalized < 60) {
									if (current == 0 || current == 3) {
										next = current;
									}
								} else if (121 <= normalized && normalized < 150) {
									if (current != 2 && current != 3) {
										next = 3;
									} else {
										next = current;
									}
								} else if (211 <= normalized && normalized < 240) {
									if (current != 1 && current != 2) {
										next = 2;
									} else {
										next = current;
									}
								} else if (301 <= normalized && normalized < 330 && current != 0 && current != 1) {
									next = 1;
								} else {
									next = current;
								}
							} else {
								next = 1;
							}
						} else {
							next = 2;
						}
					} else {
						next = 3;
					}
				}
				// Only a real change is written back and forwarded, so the bridge is not called on
				// every sensor tick.
				if (next != current) {
					plugin.rotation = next;
					SensorBridge.nSetDeviceOrientation(next);
				}
			}
			return;
		default: {
			OrientationTracker tracker = (OrientationTracker) target;
			if (degrees != ORIENTATION_UNKNOWN) {
				// Sectors are 90 degrees wide around 0, 90, 180 and 270, e.g. 100 gives 3 and 200
				// gives 2; anything outside 0 to 359 gives null and is ignored.
				Integer quadrant;
				if (degrees >= 0 && degrees < 45 || 315 <= degrees && degrees < 360) quadrant = 0;
				else if (45 <= degrees && degrees < 135) quadrant = 3;
				else if (135 <= degrees && degrees < 225) quadrant = 2;
				else if (225 <= degrees && degrees < 315) quadrant = 1;
				else quadrant = null;

				if (quadrant != null) {
					int resolved = quadrant;
					if (resolved != tracker.orientation) {
						tracker.orientation = resolved;
						Function1 emitter = tracker.callback;
						if (emitter != null) emitter.invoke(quadrant);
					}
				}
			}
			return;
		}
		}
	}
}
