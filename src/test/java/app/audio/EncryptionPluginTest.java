/*
 * Tests the "ux/crypto" AES-CTR methods against a reference stream computed here with the platform
 * Cipher. Each test gets a random 32-byte key, a 16-byte counter block and 200 random bytes
 * written to a cache file. stream(from, to) encrypts the whole plain text from the counter and
 * slices it, so any window of it is what the plugin must produce for that byte range. aesCtrRange
 * reads the range from the file, and aesCtrBytes transforms given data as if it sat at a position;
 * since CTR is its own inverse, transforming ciphertext gives back plain text.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.cyvonor.ux.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionPluginTest {
	private final SecureRandom random = new SecureRandom();
	private AppHost app;
	private byte[] key;
	private byte[] iv;
	private byte[] plain;
	private File file;

	@Before
	public void start() throws Exception {
		app = AppHost.startApp();
		key = bytes(32);
		// A counter whose low bytes are all set, so that positioning it carries into the bytes above.
		iv = bytes(16);
		Arrays.fill(iv, 12, 16, (byte) 0xFF);
		plain = bytes(200);
		file = new File(app.activity.getCacheDir(), "plain.bin");
		Files.write(file.toPath(), plain);
	}

	private byte[] bytes(int n) {
		byte[] out = new byte[n];
		random.nextBytes(out);
		return out;
	}

	/** The AES-CTR stream of the whole plain text, from the iv as counter. */
	private byte[] stream(int from, int to) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// Encrypting all 200 bytes from the start and slicing means the reference never has to
		// advance the counter itself.
		return Arrays.copyOfRange(cipher.doFinal(plain), from, to);
	}

	/**
	 * Pos and size are Object so tests can pass Integer or Long and check that both are accepted.
	 */
	private Map<String, Object> range(Object pos, Object size) {
		Map<String, Object> args = new HashMap<>();
		args.put("path", file.getPath());
		args.put("pos", pos);
		args.put("size", size);
		args.put("key", key);
		args.put("iv", iv);
		return args;
	}

	@Test
	public void aesCtrRangeTransformsTheFileRange() throws Exception {
		// Position 32 and size 64 cover whole blocks 2 through 5 counting from zero, stream bytes
		// 32 to 96.
		assertArrayEquals(stream(32, 96), (byte[]) app.call("ux/crypto", "aesCtrRange", range(32, 64L)));
	}

	@Test
	public void aesCtrBytesTransformsDataAtItsStreamPosition() throws Exception {
		Map<String, Object> args = new HashMap<>();
		// Ciphertext 48 to 80 transformed at position 48 must give back the same slice of plain
		// text.
		args.put("data", stream(48, 80));
		args.put("pos", 48);
		args.put("key", key);
		args.put("iv", iv);
		assertArrayEquals(Arrays.copyOfRange(plain, 48, 80), (byte[]) app.call("ux/crypto", "aesCtrBytes", args));
	}

	@Test
	public void aesCtrRangeStartingMidBlock() throws Exception {
		// Position 37 is 2 × 16 + 5, five bytes into block 2, so the first five keystream bytes of
		// that block are skipped; 37 + 113 ends at 150.
		assertArrayEquals(stream(37, 150), (byte[]) app.call("ux/crypto", "aesCtrRange", range(37L, 113)));
	}

	@Test
	public void argumentErrorsWrongKeyLengthAndFailures() {
		// Removing a required key gives bad_args with the list of required names.
		Map<String, Object> noPath = range(0, 16);
		noPath.remove("path");
		assertEquals(Arrays.asList("bad_args", "path/pos/size/key/iv required", null),
				app.send("ux/crypto", "aesCtrRange", noPath).await());
		// The range arguments carry a path and no data, so aesCtrBytes rejects them.
		assertEquals(Arrays.asList("bad_args", "data/pos/key/iv required", null),
				app.send("ux/crypto", "aesCtrBytes", range(0, 16)).await());

		Map<String, Object> shortKey = range(0, 16);
		// A 16-byte key, or below a 32-byte iv, fails the length check with the same message for
		// both methods.
		shortKey.put("key", bytes(16));
		assertEquals(Arrays.asList("bad_args", "key must be 32 bytes, iv 16", null),
				app.send("ux/crypto", "aesCtrRange", shortKey).await());
		Map<String, Object> longIv = new HashMap<>(Map.of("data", bytes(4), "pos", 0, "key", key, "iv", bytes(32)));
		assertEquals(Arrays.asList("bad_args", "key must be 32 bytes, iv 16", null),
				app.send("ux/crypto", "aesCtrBytes", longIv).await());

		// A range past the end of the file fails on the worker.
		List<?> pastEnd = app.send("ux/crypto", "aesCtrRange", range(190, 20)).await();
		// Position 190 with size 20 reaches byte 210 of a 200-byte file, so only 10 bytes are read
		// and the worker reports aes_failed.
		assertEquals(Arrays.asList("aes_failed", "short read: 10 of 20 at 190", null), pastEnd);
		// An unknown method answers null.
		assertNull(app.send("ux/crypto", "aesCtrHash", range(0, 16)).await());
	}
}
