/*
 * Keeps one mode-0 orientation listener per attached activity, and that listener writes rotation
 * back into this plugin and forwards changes natively. rotation starts at 0 and is not reset on
 * reattach, so new readings are compared against the last known value.
 */
package app.audio;

import android.app.Activity;
import android.view.OrientationEventListener;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import kotlin.jvm.internal.Intrinsics;

/** Tracks device rotation while attached to an activity and passes changes to the native sensor bridge. */
public final class OrientationPlugin implements PluginLifecycle {
	public int rotation;
	public OrientationListener orientationListener;

	@Override
	public void onAttachedToActivity(ActivityPluginBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");
		Activity activity = binding.getActivity();
		Intrinsics.checkNotNullExpressionValue(activity, "getActivity(...)");

		OrientationEventListener previous = this.orientationListener;
		if (previous != null) previous.disable();

		this.orientationListener = null;
		OrientationListener listener = new OrientationListener(activity, this, 0);
		// On a device that cannot detect orientation the listener is still stored but never
		// enabled, so rotation keeps its old value.
		if (listener.canDetectOrientation()) listener.enable();

		this.orientationListener = listener;
	}

	@Override
	public void onDetachedFromActivity() {
		OrientationEventListener listener = this.orientationListener;
		if (listener != null) listener.disable();

		this.orientationListener = null;
	}
}
