package app.audio;

/**
 * Every mode replies with the same "saved" string.
 */
public final class SuccessReply implements Runnable {
	public final int mode;
	public final f4.i_2 result;

	public SuccessReply(f4.i_2 methodResult, int i) {
		this.mode = i;
		this.result = methodResult;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				this.result.c("saved");
				return;
			case 1:
				this.result.c("saved");
				return;
			case 2:
				this.result.c("saved");
				return;
			default:
				this.result.c("saved");
				return;
		}
	}
}
