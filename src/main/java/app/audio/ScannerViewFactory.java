package app.audio;

import android.content.Context;
import androidx.lifecycle.LifecycleOwner;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public final class ScannerViewFactory extends PlatformViewFactory {
	public final ProbeValue lifecycleOwnerSource;
	public final StandardMessageCodec codec;

	/**
	 * The codec is always the shared StandardCodec instance, whatever the source.
	 */
	public ScannerViewFactory(final ProbeValue lifecycleOwnerSource) {
		super(StandardMessageCodec.INSTANCE);
		this.codec = StandardMessageCodec.INSTANCE;
		this.lifecycleOwnerSource = lifecycleOwnerSource;
	}

	/** Builds one scanner view, bound to the lifecycle owner the source supplies at this moment. */
	@Override
	public PlatformView create(Context context, int viewId, Object args) {
		return new ScannerPlatformView(context, (LifecycleOwner) lifecycleOwnerSource.invoke());
	}
}
