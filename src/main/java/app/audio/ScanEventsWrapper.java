package app.audio;

import android.content.Context;
import androidx.lifecycle.LifecycleOwner;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public final class ScanEventsWrapper extends PlatformViewFactory {
	public final ProbeValue listener;
	public final StandardMessageCodec codec;

	/**
	 * The codec is always the shared StandardCodec instance, whatever the listener.
	 */
	public ScanEventsWrapper(final ProbeValue listener) {
		super(StandardMessageCodec.INSTANCE);
		this.codec = StandardMessageCodec.INSTANCE;
		this.listener = listener;
	}

	/** Builds one scanner view, bound to the lifecycle owner the listener supplies at this moment. */
	@Override
	public PlatformView create(Context context, int viewId, Object args) {
		return new ScannerPlatformView(context, (LifecycleOwner) listener.call());
	}
}
