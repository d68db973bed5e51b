package app.misc;

import app.audio.PluginLifecycle;
import app.scheduler.CallbackDispatcher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/**
 * The screen-share channel: available, startShare {notificationTitle, notificationText} and
 * stopShare, answered by CallbackDispatcher, which drives ScreenShareService.
 */
public final class MiscPlugin implements PluginLifecycle {
	public MethodChannel channel;

	@Override
	public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
		channel = new MethodChannel(binding.getBinaryMessenger(), "ux/screen_share");
		// The share handler reads no kind; it starts and stops the service with the app context.
		channel.setMethodCallHandler(new CallbackDispatcher(21, binding.getApplicationContext()));
	}

	@Override
	public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
		if (channel != null) channel.setMethodCallHandler(null);
		channel = null;
	}
}
