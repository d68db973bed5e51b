package app.audio;

import android.content.SharedPreferences;
import android.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/** Mode 0 reads and decrypts a stored value, mode 1 deletes it, any other mode hands {@code key} to the callback in {@code source}. */
public final class SecureReadTask implements Function0 {
	public final int mode;
	public final Object source;
	public final Object key;

	public SecureReadTask(int mode, Object source, Object key) {
		this.mode = mode;
		this.source = source;
		this.key = key;
	}

	public SecureReadTask(SecureStorePlugin plugin, SharedPreferences preferences, String key) {
		this.mode = 0;
		this.source = preferences;
		this.key = key;
	}

	/**
	 * Mode 0 returns null when no value is stored under the key. Mode 1 returns null after
	 * scheduling the removal.
	 */
	@Override
	public Object invoke() {
		try {
			switch (mode) {
			case 0: {
				SharedPreferences preferences = (SharedPreferences) source;
				String storedKey = (String) key;
				String decoded = null;
				String stored = preferences.getString(storedKey, null);
				if (stored != null) {
					// Stored layout: 12-byte IV followed by the ciphertext and tag.
					byte[] packed = Base64.decode(stored, Base64.NO_WRAP);
					Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
					// The tag is 128 bits. A value shorter than 12 bytes fails here. A changed value
					// or a different key fails the tag check in doFinal.
					cipher.init(Cipher.DECRYPT_MODE, SecureStorePlugin.getOrCreateKey(), new GCMParameterSpec(128, packed, 0, 12));
					byte[] plaintext = cipher.doFinal(packed, 12, packed.length - 12);
					Intrinsics.checkNotNullExpressionValue(plaintext, "doFinal(...)");
					decoded = new String(plaintext, Charsets.UTF_8);
				}
				return decoded;
			}
			case 1:
				((SharedPreferences) source).edit().remove((String) key).apply();
				return null;
			default:
				((Function1) source).invoke((Result) key);
				return Unit.INSTANCE;
			}
		} catch (Throwable thrown) {
			// Never returns normally. The checked exception propagates unchanged, and the throw
			// only satisfies the compiler.
			throw rethrow(thrown);
		}
	}

	/** Rethrows checked exceptions from {@link #invoke()} without declaring them. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
