/*
 * Relays each new intent the host activity receives to the notification plugin's handleIntent and
 * returns false, so the intent stays unconsumed and other registered listeners still see it.
 */
package app.audio;

import android.content.Intent;
import io.flutter.plugin.common.PluginRegistry.NewIntentListener;
import kotlin.jvm.internal.Intrinsics;

/** Forwards incoming intents to the {@link NotificationPlugin} without consuming them. */
public final class NewIntentForwarder implements NewIntentListener {
	public final NotificationPlugin handler;

	public NewIntentForwarder(NotificationPlugin handler) {this.handler = handler;}

	@Override
	public boolean onNewIntent(Intent intent) {
		Intrinsics.checkNotNullParameter(intent, "intent");
		handler.handleIntent(intent);
		return false;
	}
}
