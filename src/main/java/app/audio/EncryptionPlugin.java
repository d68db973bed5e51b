/*
 * Serves the "ux/crypto" method channel. It runs AES-256 in CTR mode either over a byte range read
 * from a file ("aesCtrRange") or over bytes passed in directly ("aesCtrBytes"). The arguments are
 * checked on the calling thread; the work is handed to a small fixed thread pool through
 * CryptoRangeTask, and a task the pool rejects is answered on the main looper with ErrorReply mode
 * 0. aesCtr can start at any byte position because it derives the counter block from that
 * position, so a range can be processed without touching the bytes before it.
 */
package app.audio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import threads.WorkerThreadFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptionPlugin implements PluginLifecycle, MethodChannel.MethodCallHandler {
	private static final String TAG = "UxCrypto";

	public MethodChannel channel;
	public final ExecutorService executor;
	public final Handler mainHandler;
	/**
	 * Makes sure the cipher provider name is logged only once per plugin instance, on the first
	 * call to aesCtr.
	 */
	public volatile boolean providerLogged;

	public EncryptionPlugin() {
		// Limits the pool to between 1 and 4 threads, so 8 cores give 4 workers and 2 cores give
		// 2.
		int usable = Runtime.getRuntime().availableProcessors();
		int workers;
		if (usable < 1) {
			workers = 1;
		} else if (usable > 4) {
			workers = 4;
		} else {
			workers = usable;
		}
		ExecutorService pool = Executors.newFixedThreadPool(
				workers,
				new WorkerThreadFactory(1));
		Intrinsics.checkNotNullExpressionValue(pool, "newFixedThreadPool(...)");
		this.executor = pool;
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Reads exactly len bytes starting at pos, looping because a single read may return fewer
	 * bytes than asked for; reaching end of file early throws instead of returning a short buffer.
	 */
	public static byte[] readRange(long pos, long len, String path) throws IOException {
		// The whole range must fit in one Java array, so a length above Integer.MAX_VALUE is
		// rejected before anything is allocated.
		if (len < 0L || len > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("part too large to read in one buffer: " + len);
		}
		int size = (int) len;
		byte[] data = new byte[size];
		RandomAccessFile raf = new RandomAccessFile(path, "r");
		try {
			raf.seek(pos);
			int read = 0;
			while (read < size) {
				int n = raf.read(data, read, size - read);
				if (n < 0) break;
				read += n;
			}
			if (read != size) {
				throw new IllegalStateException("short read: " + read + " of " + size + " at " + pos);
			}
		} catch (Throwable error) {
			try {
				throw error;
			} finally {
				CloseableKt.closeFinally(raf, error);
			}
		}
		raf.close();
		return data;
	}

	/**
	 * Builds the counter for the 16-byte block that contains pos, then lines the data up with its
	 * position inside that block, so the result matches a CTR pass over the whole stream starting
	 * from byte 0.
	 */
	public final byte[] aesCtr(byte[] key, byte[] iv, long pos, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Each AES block covers 16 bytes, so a shift right by 4 gives the block number; pos 37 is
		// in block 2, at offset 5 within it.
		long blockIndex = pos >> 4;
		byte[] ctr = Arrays.copyOf(iv, iv.length);
		Intrinsics.checkNotNullExpressionValue(ctr, "copyOf(...)");
		// Add the block index to the big-endian counter
		int i = ctr.length - 1;
		long carry = blockIndex;
		while (i >= 0 && carry > 0) {
			// Adds one byte at a time from the end, with carry, for example a last byte of 0xFF
			// plus 2 becomes 0x01 and carries 1 into the byte before it.
			long sum = carry + (ctr[i] & 0xFF);
			ctr[i] = (byte) (sum & 0xFF);
			carry = sum >> 8;
			i--;
		}
		// The position of pos within its block, from 0 to 15.
		int offset = (int) (pos & 15);
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		// In CTR the same keystream XOR both encrypts and decrypts.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ctr));
		if (!this.providerLogged) {
			this.providerLogged = true;
			StringBuilder sb = new StringBuilder("AES/CTR provider=");
			Provider provider = cipher.getProvider();
			Log.i(TAG, sb.append(provider != null ? provider.getName() : null).toString());
		}
		if (offset == 0) {
			byte[] doFinal = cipher.doFinal(data);
			Intrinsics.checkNotNullExpressionValue(doFinal, "doFinal(...)");
			return doFinal;
		}
		// Pad the front so the data lines up with its position inside the first block
		byte[] padded = new byte[data.length + offset];
		System.arraycopy(data, 0, padded, offset, data.length);
		byte[] out = cipher.doFinal(padded);
		Intrinsics.checkNotNull(out);
		int toIndex = out.length;
		int size = out.length;
		if (toIndex > size) {
			throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
		}
		byte[] copyOfRange = Arrays.copyOfRange(out, offset, toIndex);
		Intrinsics.checkNotNullExpressionValue(copyOfRange, "copyOfRange(...)");
		return copyOfRange;
	}

	@Override
	public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
		MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), "ux/crypto");
		methodChannel.setMethodCallHandler(this);
		this.channel = methodChannel;
	}

	@Override
	public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
		MethodChannel methodChannel = this.channel;
		if (methodChannel != null) {
			methodChannel.setMethodCallHandler(null);
		}
		this.channel = null;
		// After shutdown, the pool rejects new tasks, and onMethodCall turns that rejection into
		// an "aes_failed" error.
		this.executor.shutdown();
	}

	@Override
	public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
		if (Intrinsics.areEqual(call.method, "aesCtrRange")) {
			String path = call.argument("path");
			Number posArg = call.argument("pos");
			Long pos = posArg != null ? Long.valueOf(posArg.longValue()) : null;
			Number sizeArg = call.argument("size");
			Long size = sizeArg != null ? Long.valueOf(sizeArg.longValue()) : null;
			byte[] key = call.argument("key");
			byte[] iv = call.argument("iv");
			
			// A missing or wrongly typed argument makes the range call fail with "bad_args", and
			// the size and key checks below are skipped.
			if (path == null || pos == null || size == null || key == null || iv == null) {
				result.error("bad_args", "path/pos/size/key/iv required", null);
				return;
			} else if (key.length != 32 || iv.length != 16) {
				result.error("bad_args", "key must be 32 bytes, iv 16", null);
				return;
			} else {
				try {
					// The result is not answered here; CryptoRangeTask answers it once the work is
					// done.
					this.executor.execute(new CryptoRangeTask(this, path, pos, size, result, key, iv, 0));
					return;
				} catch (RejectedExecutionException e) {
					this.mainHandler.post(new ErrorReply(result, e, 0));
					return;
				}
			}
		}
		if (!Intrinsics.areEqual(call.method, "aesCtrBytes")) {
			result.notImplemented();
			return;
		}
		byte[] data = call.argument("data");
		Number posArg = call.argument("pos");
		Long pos = posArg != null ? Long.valueOf(posArg.longValue()) : null;
		byte[] key = call.argument("key");
		byte[] iv = call.argument("iv");
		
		if (data == null || pos == null || key == null || iv == null) {
			result.error("bad_args", "data/pos/key/iv required", null);
			return;
		} else if (key.length != 32 || iv.length != 16) {
			result.error("bad_args", "key must be 32 bytes, iv 16", null);
			return;
		} else {
			try {
				this.executor.execute(new CryptoRangeTask(this, result, key, iv, pos, data, 1));
			} catch (RejectedExecutionException e) {
				this.mainHandler.post(new ErrorReply(result, e, 0));
			}
		}
	}
}
