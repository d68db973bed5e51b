package app.audio;

import activity.ActivityBinding;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import call.ChannelCall;
import call.MethodResult;
import channel.CallHandler;
import channel.ChannelHandle;
import channel.EventSender;
import embedding.PluginBinding;
import engine.EngineBinding;
import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;
import streams.StreamHandlerImpl;

/** Pairs the 'ux/scanner' platform view with a small method channel for permission. */
public final class ScannerPlugin implements PluginLifecycle, CallHandler {
	/**
	 * Volatile because it is cleared on detach and may be read from other threads. It is shared by
	 * all instances.
	 */
	public static volatile EventSender activeSink;
	public static final Handler mainHandler;

	static {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public ChannelHandle eventChannel;
	public ChannelHandle methodChannel;

	public LifecycleOwner lifecycleOwner;
	public Activity activity;

	public MethodResult pendingPermissionResult;

	@Override
	public void onAttachedToEngine(EngineBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");

		// The event and method channels use distinct names.
		ChannelHandle eventChannel = new ChannelHandle(binding.messenger, "ux/scanner/events", 0);
		eventChannel.setStreamHandler(new StreamHandlerImpl());
		this.eventChannel = eventChannel;

		ChannelHandle methodChannel = new ChannelHandle(binding.messenger, "ux/scanner", 1);
		methodChannel.setMethodCallHandler(this);
		this.methodChannel = methodChannel;

		io.flutter.plugin.platform.l_2 registry = binding.viewRegistry;
		ScanEventsWrapper factory = new ScanEventsWrapper(new ProbeValue(1, this));
		HashMap factories = (HashMap) registry.Y;
		// An entry already registered for this view type is left untouched, so the first factory
		// wins.
		if (!factories.containsKey("ux/scanner")) {
			factories.put("ux/scanner", factory);
		}
	}

	@Override
	public void onDetachedFromEngine(EngineBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");
		ChannelHandle channel = eventChannel;
		if (channel != null) channel.setStreamHandler(null);

		this.eventChannel = null;
		activeSink = null;
		channel = methodChannel;
		if (channel != null) channel.setMethodCallHandler(null);

		this.methodChannel = null;
	}

	@Override
	public void onAttachedToActivity(ActivityBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");
		// Activities that are not LifecycleOwners leave lifecycleOwner null, and scanner views
		// created then bind no camera.
		PluginBinding pluginBinding = (PluginBinding) binding;
		Activity activityActivity = (Activity) pluginBinding.activity;
		this.lifecycleOwner = activityActivity instanceof LifecycleOwner ? (LifecycleOwner) activityActivity : null;
		this.activity = activityActivity;
		pluginBinding.addRequestPermissionsResultListener(new PermissionResultListener(2, this));
	}

	@Override
	public void onDetachedFromActivity() {
		// An outstanding permission call is answered false rather than left waiting.
		this.lifecycleOwner = null;
		this.activity = null;
		MethodResult pending = pendingPermissionResult;
		if (pending != null) pending.success(Boolean.FALSE);
		this.pendingPermissionResult = null;
	}

	@Override
	public void onMethodCall(ChannelCall call, MethodResult result) {
		Intrinsics.checkNotNullParameter(call, "call");
		// Any other method name gets notImplemented.
		if (Intrinsics.areEqual((String) call.method, "requestPermission")) {
			Activity activityActivity = this.activity;
			if (activityActivity == null) {
				result.error("no_activity", "plugin not attached to an activity", null);
				return;
			}

			// A result of 0 is PERMISSION_GRANTED, so an already granted permission answers true
			// without prompting.
			if (ContextCompat.checkSelfPermission(activityActivity, "android.permission.CAMERA") == 0) {
				result.success(Boolean.TRUE);
				return;
			}

			// Only one request can be pending at a time, because the single slot holds the caller
			// to answer once the result arrives.
			if (pendingPermissionResult != null) {
				result.error("in_progress", "another permission request is in flight", null);
				return;
			}

			this.pendingPermissionResult = result;
			ActivityCompat.requestPermissions(activityActivity, new String[]{"android.permission.CAMERA"}, 49568);
			return;
		}

		result.notImplemented();
	}
}
