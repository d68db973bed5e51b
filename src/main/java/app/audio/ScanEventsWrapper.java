package app.audio;

import io.flutter.plugin.common.StandardMessageCodec;

public final class ScanEventsWrapper {
	public final ProbeValue listener;
	public final StandardMessageCodec codec;

	/**
	 * The codec is always the shared StandardCodec instance, whatever the listener.
	 */
	public ScanEventsWrapper(final ProbeValue listener) {
		this.codec = StandardMessageCodec.INSTANCE;
		this.listener = listener;
	}
}
