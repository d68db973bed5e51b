/*
 * Tests the secure store plugin over its method channel. Write keeps an encrypted value in shared
 * preferences, read returns the plain text, and delete removes the entry. Stored entries are
 * Base64 of a 12-byte IV, the ciphertext and a 16-byte tag, as the first test measures. The last
 * tests cover argument errors, a value that cannot be decrypted, and calls after the host stopped.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.util.Base64;

import io.cyvonor.ux.AppHost;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureStorePluginTest {
	private AppHost app;
	private SecureStorePlugin plugin;

	@Before
	public void start() {
		app = AppHost.startApp();
		plugin = app.plugin(SecureStorePlugin.class);
	}

	private SharedPreferences stored() {
		// Opens the same preferences file the plugin writes to, so tests can read raw entries or
		// plant them.
		return app.activity.getSharedPreferences("io.cyvonor.ux.secure_store", 0);
	}

	@Test
	public void writeStoresTheValueEncrypted() {
		assertNull(app.call("ux/secure_store", "write", Map.of("key", "token", "value", "s3cret-ü")));
		byte[] packed = Base64.decode(stored().getString("token", null), Base64.NO_WRAP);
		// 12 bytes of IV, the UTF-8 text (9 bytes) and a 16-byte tag.
		assertEquals(12 + 9 + 16, packed.length);
		// ISO-8859-1 maps every byte to one char, so any plain copy of the text would show up in
		// this string.
		assertFalse(new String(packed, java.nio.charset.StandardCharsets.ISO_8859_1).contains("s3cret"));
	}

	@Test
	public void readDecryptsTheStoredValue() {
		app.call("ux/secure_store", "write", Map.of("key", "token", "value", "s3cret-ü"));
		assertEquals("s3cret-ü", app.call("ux/secure_store", "read", Map.of("key", "token")));
		// A key that was never written reads as null.
		assertNull(app.call("ux/secure_store", "read", Map.of("key", "other")));
	}

	@Test
	public void deleteRemovesTheValue() {
		app.call("ux/secure_store", "write", Map.of("key", "token", "value", "v"));
		assertNull(app.call("ux/secure_store", "delete", Map.of("key", "token")));
		assertFalse(stored().contains("token"));
	}

	@Test
	public void argumentErrorsAndFailures() {
		assertEquals(Arrays.asList("bad_args", "key required", null),
				app.send("ux/secure_store", "read", Map.of()).await());
		// An empty key counts as missing, even for an unknown method.
		assertEquals(Arrays.asList("bad_args", "key required", null),
				app.send("ux/secure_store", "other", Map.of("key", "")).await());
		assertEquals(Arrays.asList("bad_args", "value required", null),
				app.send("ux/secure_store", "write", Map.of("key", "token")).await());
		assertNull(app.send("ux/secure_store", "other", Map.of("key", "token")).await());

		// A value that is not IV + ciphertext fails the decryption on the worker.
		stored().edit().putString("token", Base64.encodeToString(new byte[8], Base64.NO_WRAP)).commit();
		// Eight bytes cannot hold the 12-byte IV, and the reply's message is the exception's class
		// name.
		assertEquals(Arrays.asList("store_failed", "IllegalArgumentException", null),
				app.send("ux/secure_store", "read", Map.of("key", "token")).await());
	}

	@Test
	public void detachedStoreRefusesWork() {
		app.stop();
		// A call that still reaches the plugin after the engine let it go.
		List<Object> reply = new ArrayList<>();
		// Invoked directly because the channel no longer routes here. The plugin answers at once
		// with store_failed and detached, with no idling needed.
		plugin.onMethodCall(new MethodCall("read", Map.of("key", "token")), new MethodChannel.Result() {
			public void success(Object value) { reply.add(value); }
			public void error(String code, String message, Object details) { reply.addAll(Arrays.asList(code, message, details)); }
			public void notImplemented() {}
		});
		assertEquals(Arrays.asList("store_failed", "detached", null), reply);
	}
}
