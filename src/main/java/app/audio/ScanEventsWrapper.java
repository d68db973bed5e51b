package app.audio;

import channel.StandardCodec;

public final class ScanEventsWrapper {
	public final ProbeValue listener;
	public final StandardCodec codec;

	/**
	 * The codec is always the shared StandardCodec instance, whatever the listener.
	 */
	public ScanEventsWrapper(final ProbeValue listener) {
		this.codec = StandardCodec.INSTANCE;
		this.listener = listener;
	}
}
