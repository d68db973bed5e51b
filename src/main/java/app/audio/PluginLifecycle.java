/*
 * Lets plugins override only the callbacks they need; by default a configuration-change detach or
 * reattach is routed to the normal activity detach or attach, so implementers handle those
 * restarts through onAttachedToActivity and onDetachedFromActivity alone.
 */
package app.audio;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import kotlin.jvm.internal.Intrinsics;

/** Plugin lifecycle callbacks with default implementations. */
public interface PluginLifecycle {
	default void onAttachedToEngine(FlutterPluginBinding binding) {Intrinsics.checkNotNullParameter(binding, "binding");}

	default void onDetachedFromEngine(FlutterPluginBinding binding) {Intrinsics.checkNotNullParameter(binding, "binding");}

	default void onAttachedToActivity(ActivityPluginBinding binding) {Intrinsics.checkNotNullParameter(binding, "binding");}

	default void onDetachedFromActivity() {}

	default void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");
		onAttachedToActivity(binding);
	}

	default void onDetachedFromActivityForConfigChanges() {onDetachedFromActivity();}
}
