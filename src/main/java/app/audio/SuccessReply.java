/*
 * Answers a channel result with the string "saved"; each mode sends this same reply.
 */
package app.audio;

import io.flutter.plugin.common.MethodChannel;

public final class SuccessReply implements Runnable {
	public final int mode;
	public final MethodChannel.Result result;

	public SuccessReply(MethodChannel.Result result, int mode) {
		this.mode = mode;
		this.result = result;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				this.result.success("saved");
				return;
			case 1:
				this.result.success("saved");
				return;
			case 2:
				this.result.success("saved");
				return;
			default:
				this.result.success("saved");
				return;
		}
	}
}
