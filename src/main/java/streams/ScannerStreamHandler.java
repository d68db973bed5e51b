package streams;

import app.audio.ScannerPlugin;
import io.flutter.plugin.common.EventChannel;

/** Stream handler of ux/scanner/events: scanned codes go to the sink of the current listener. */
public final class ScannerStreamHandler implements EventChannel.StreamHandler {
	@Override
	public void onListen(Object arguments, EventChannel.EventSink events) {
		ScannerPlugin.activeSink = events;
	}

	@Override
	public void onCancel(Object arguments) {
		ScannerPlugin.activeSink = null;
	}
}
