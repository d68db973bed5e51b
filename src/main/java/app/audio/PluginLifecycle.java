package app.audio;

import activity.ActivityBinding;
import engine.EngineBinding;
import kotlin.jvm.internal.Intrinsics;

/** Plugin lifecycle callbacks with default implementations. */
public interface PluginLifecycle {
	/**
	 * Each default only rejects a null binding, so implementers override just the callbacks they
	 * need.
	 */
	default void onAttachedToEngine(EngineBinding binding) {Intrinsics.checkNotNullParameter(binding, "binding");}

	default void onDetachedFromEngine(EngineBinding binding) {Intrinsics.checkNotNullParameter(binding, "binding");}

	default void onAttachedToActivity(ActivityBinding binding) {Intrinsics.checkNotNullParameter(binding, "binding");}

	default void onDetachedFromActivity() {}

	/**
	 * A config-change reattach is treated as a full attach unless overridden.
	 */
	default void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");
		onAttachedToActivity(binding);
	}

	/**
	 * Likewise a config-change detach runs the full detach.
	 */
	default void onDetachedFromActivityForConfigChanges() {onDetachedFromActivity();}
}
