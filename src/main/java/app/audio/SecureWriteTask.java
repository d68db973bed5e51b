package app.audio;

import android.content.SharedPreferences;
import android.util.Base64;
import javax.crypto.Cipher;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class SecureWriteTask implements Function0 {
	public final SharedPreferences preferences;
	public final String key;
	public final String value;

	public SecureWriteTask(final SecureStorePlugin plugin, final SharedPreferences preferences, final String key, final String value) {
		this.preferences = preferences;
		this.key = key;
		this.value = value;
	}

	@Override
	public Object invoke() {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// No IV is passed, so each write gets the IV the provider chooses.
			cipher.init(Cipher.ENCRYPT_MODE, SecureStorePlugin.getOrCreateKey());
			byte[] iv = cipher.getIV();

			// The read side slices exactly 12 bytes of IV, so any other length is refused before
			// anything is stored.
			if (iv.length != 12) {
				String message = androidx.media3.exoplayer.source.TextJoin.appendNumberAndText(new StringBuilder("GCM IV is "), iv.length, " bytes");
				throw new IllegalStateException(message);
			}

			byte[] plaintext = this.value.getBytes(Charsets.UTF_8);
			Intrinsics.checkNotNullExpressionValue(plaintext, "getBytes(...)");
			byte[] ciphertext = cipher.doFinal(plaintext);
			Intrinsics.checkNotNullExpressionValue(ciphertext, "doFinal(...)");

			// Stored layout: IV followed by the ciphertext and tag.
			byte[] combined = new byte[iv.length + ciphertext.length];
			System.arraycopy(iv, 0, combined, 0, iv.length);
			System.arraycopy(ciphertext, 0, combined, iv.length, ciphertext.length);
			Intrinsics.checkNotNull(combined);

			// The same NO_WRAP flag is used when decoding.
			this.preferences.edit().putString(this.key, Base64.encodeToString(combined, Base64.NO_WRAP)).apply();
			return null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/** Rethrows checked exceptions from {@link #invoke()} without declaring them. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
