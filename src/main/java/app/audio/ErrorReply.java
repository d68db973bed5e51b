/*
 * Answers a channel result with an error on the thread that runs it, picking the error code and
 * message from the mode: 0 gives "aes_failed", 1 and 3 to 5 give "save_failed", 2 gives
 * "decode_failed", and any other mode gives "store_failed".
 */
package app.audio;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorReply implements Runnable {
	public final int mode;

	public final MethodChannel.Result result;

	public final Throwable error;

	public ErrorReply(MethodChannel.Result result, Throwable error, int mode) {
		this.mode = mode;
		this.result = result;
		this.error = error;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				// Only this mode falls back to toString() when the exception has no message, so
				// the error text is never null here.
				String msg = this.error.getMessage();
				if (msg == null)
					msg = this.error.toString();
				this.result.error("aes_failed", msg, null);
				return;
			}
			case 1: {
				String message = this.error.getMessage();
				this.result.error("save_failed", message, null);
				return;
			}
			case 2: {
				String message = "could not open video: " + this.error.getMessage();
				this.result.error("decode_failed", message, null);
				return;
			}
			case 3: {
				String message = this.error.getMessage();
				this.result.error("save_failed", message, null);
				return;
			}
			case 4: {
				String message = this.error.getMessage();
				this.result.error("save_failed", message, null);
				return;
			}
			case 5: {
				String message = this.error.getMessage();
				this.result.error("save_failed", message, null);
				return;
			}
			default: {
				// Reports only the exception's class name, for example "IOException", and leaves
				// out its message.
				String message = this.error.getClass().getSimpleName();
				this.result.error("store_failed", message, null);
				return;
			}
		}
	}
}
