package tasks;

import android.content.Intent;

import im.bl.app.ShareActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.Map;

/**
 * A job with three arguments that a plugin hands to an executor, chosen by kind. Kind 15 (the share
 * target's payload, see ForwardingAdapter) is written with the share target.
 */
public final class BoundTask implements Runnable {
	public final Object first;
	public final Object second;
	public final Object third;
	public final int kind;

	public BoundTask(Object first, Object second, Object third, int kind) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 15: {
				// The share target's payload: built here, off the main thread, answered on it.
				ShareActivity activity = (ShareActivity) this.first;
				MethodChannel.Result result = (MethodChannel.Result) this.third;
				try {
					Map<String, Object> payload = activity.buildPayload((Intent) this.second);
					activity.runOnUiThread(() -> result.success(payload));
				} catch (IOException | RuntimeException e) {
					activity.runOnUiThread(() -> result.error("share_failed", e.getMessage(), null));
				}
				break;
			}
			default:
				throw new IllegalStateException("no job of kind " + this.kind);
		}
	}
}
