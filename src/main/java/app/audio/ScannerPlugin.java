/*
 * Wires the scanner's channels: an event stream, a method channel that answers only
 * requestPermission, and a view factory registered under the same id as the method channel.
 * Attaching to an activity stores the activity, stores a lifecycle owner when the activity is one,
 * and adds a permission-result listener. A camera request parks its Result in
 * pendingPermissionResult until it is answered, so at most one request is in flight.
 */
package app.audio;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;
import streams.ScannerStreamHandler;

/** Pairs the 'ux/scanner' platform view with a small method channel for permission. */
public final class ScannerPlugin implements PluginLifecycle, MethodChannel.MethodCallHandler {
	/**
	 * volatile makes a write on one thread visible to reads on another.
	 */
	public static volatile EventChannel.EventSink activeSink;
	public static final Handler mainHandler;

	static {
		// Bound to the main looper, so posted work runs on the UI thread.
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public EventChannel eventChannel;
	public MethodChannel methodChannel;

	public LifecycleOwner lifecycleOwner;
	public Activity activity;

	public MethodChannel.Result pendingPermissionResult;

	@Override
	public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");

		EventChannel eventChannel = new EventChannel(binding.getBinaryMessenger(), "ux/scanner/events");
		eventChannel.setStreamHandler(new ScannerStreamHandler());
		this.eventChannel = eventChannel;

		MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), "ux/scanner");
		methodChannel.setMethodCallHandler(this);
		this.methodChannel = methodChannel;

		PlatformViewRegistry registry = binding.getPlatformViewRegistry();
		ScannerViewFactory factory = new ScannerViewFactory(new ProbeValue(1, this));
		registry.registerViewFactory("ux/scanner", factory);
	}

	@Override
	public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");
		EventChannel channel = eventChannel;
		if (channel != null) channel.setStreamHandler(null);

		this.eventChannel = null;
		// The sink is static, so it is cleared here; otherwise it would outlive this engine
		// binding.
		activeSink = null;
		MethodChannel current = methodChannel;
		if (current != null) current.setMethodCallHandler(null);

		this.methodChannel = null;
	}

	@Override
	public void onAttachedToActivity(ActivityPluginBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");
		Activity activity = binding.getActivity();
		this.lifecycleOwner = activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
		this.activity = activity;
		// A new listener is added on every attach, including reattaches after a configuration
		// change.
		binding.addRequestPermissionsResultListener(new PermissionResultListener(2, this));
	}

	@Override
	public void onDetachedFromActivity() {
		this.lifecycleOwner = null;
		this.activity = null;
		MethodChannel.Result pending = pendingPermissionResult;
		// Answering false releases a Dart caller still waiting when the activity goes away, which
		// also happens on configuration changes through the default lifecycle methods.
		if (pending != null) pending.success(Boolean.FALSE);
		this.pendingPermissionResult = null;
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result) {
		Intrinsics.checkNotNullParameter(call, "call");
		if (Intrinsics.areEqual(call.method, "requestPermission")) {
			Activity activity = this.activity;
			if (activity == null) {
				result.error("no_activity", "plugin not attached to an activity", null);
				return;
			}

			// An already granted permission answers true without prompting.
			if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
				result.success(Boolean.TRUE);
				return;
			}

			// Only one request may be pending because there is a single slot for the Result that
			// is answered later.
			if (pendingPermissionResult != null) {
				result.error("in_progress", "another permission request is in flight", null);
				return;
			}

			this.pendingPermissionResult = result;
			// No answer is sent here; the stored Result is completed later, either on activity
			// detach or through the permission-result path.
			ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 49568);
			return;
		}

		result.notImplemented();
	}
}
