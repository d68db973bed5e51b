package app.audio;

import io.flutter.plugin.common.MethodChannel;

/**
 * One AES-CTR job of the "ux/crypto" channel, run on the plugin's workers. Mode 0 transforms the
 * file bytes [pos, pos + size) of {@code path}, mode 1 the given bytes, both with the counter
 * positioned at {@code pos}. The reply is posted on the main thread: the bytes, or "aes_failed".
 */
public final class CryptoRangeTask implements Runnable {
	public final int mode;
	public final EncryptionPlugin plugin;
	public final String path;
	public final Long pos;
	public final Long size;
	public final byte[] data;
	public final MethodChannel.Result result;
	public final byte[] key;
	public final byte[] iv;

	public CryptoRangeTask(EncryptionPlugin plugin, String path, Long pos, Long size, MethodChannel.Result result, byte[] key, byte[] iv, int mode) {
		this.mode = mode;
		this.plugin = plugin;
		this.path = path;
		this.pos = pos;
		this.size = size;
		this.data = null;
		this.result = result;
		this.key = key;
		this.iv = iv;
	}

	public CryptoRangeTask(EncryptionPlugin plugin, MethodChannel.Result result, byte[] key, byte[] iv, Long pos, byte[] data, int mode) {
		this.mode = mode;
		this.plugin = plugin;
		this.path = null;
		this.pos = pos;
		this.size = null;
		this.data = data;
		this.result = result;
		this.key = key;
		this.iv = iv;
	}

	@Override
	public void run() {
		try {
			byte[] input = this.mode == 0 ? EncryptionPlugin.readRange(this.pos, this.size, this.path) : this.data;
			byte[] output = this.plugin.aesCtr(this.key, this.iv, this.pos, input);
			this.plugin.mainHandler.post(() -> this.result.success(output));
		} catch (Throwable t) {
			this.plugin.mainHandler.post(new ErrorReply(this.result, t, 0));
		}
	}
}
