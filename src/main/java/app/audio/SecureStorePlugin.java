/*
 * Serves read, write and delete calls on its method channel. Each call is validated, turned into a
 * task over the private preferences file, and run on a single worker thread, so operations run one
 * at a time in arrival order. The tasks encrypt or decrypt with an AES key that getOrCreateKey
 * fetches from the Android Keystore, creating it on first use. After engine detach the executor is
 * shut down and later calls get a store_failed error.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import tasks.PluginJob;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import threads.WorkerThreadFactory;

/** Per-value AES-GCM under an Android Keystore key. Three methods — read / write / delete, all keyed by a single 'key' argument. */
public final class SecureStorePlugin implements PluginLifecycle, MethodChannel.MethodCallHandler {
	private static final String PREF_FILE = "io.cyvonor.ux.secure_store";

	/**
	 * With one thread, a write and a following read of the same key cannot overlap.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(3));

	public final Handler mainHandler;

	public MethodChannel channel;
	public SharedPreferences preferences;

	public SecureStorePlugin() {
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");
		Context ctx = binding.getApplicationContext();
		this.preferences = ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

		MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "ux/secure_store");
		channel.setMethodCallHandler(this);
		this.channel = channel;
	}

	@Override
	public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
		Intrinsics.checkNotNullParameter(binding, "binding");
		MethodChannel current = channel;
		if (current != null) current.setMethodCallHandler(null);

		channel = null;
		preferences = null;
		executor.shutdown();
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result) {
		Intrinsics.checkNotNullParameter(call, "call");
		String key = call.argument("key");
		// A null or zero-length key is refused with bad_args before the method name is looked at.
		if (key != null && key.length() != 0) {
			SharedPreferences stored = this.preferences;
			// This is null only after engine detach, which clears preferences.
			if (stored == null) {
				result.error("store_failed", "detached", null);
				return;
			}

			String method = call.method;
			if (method != null) {
				Function0 task;
				// Switch on the hash code of the method name.
				switch (method.hashCode()) {
				case -1335458389:
					// Each case rechecks the name with equals because different strings can share
					// a hash code; a mismatch breaks out to notImplemented.
					if (method.equals("delete")) task = new SecureReadTask(1, stored, key);
					else break;
					this.runAsync(result, task);
					return;
				case 3496342:
					if (method.equals("read")) task = new SecureReadTask(this, stored, key);
					else break;
					this.runAsync(result, task);
					return;
				case 113399775:
					if (method.equals("write")) {
						String value = call.argument("value");
						// An empty value is allowed and stored; only a missing value is refused.
						if (value == null) {
							result.error("bad_args", "value required", null);
							return;
						}

						task = new SecureWriteTask(this, stored, key, value);
						this.runAsync(result, task);
						return;
					}
				default: break;
				}
			}

			result.notImplemented();
		} else {
			result.error("bad_args", "key required", null);
		}
	}

	public final void runAsync(MethodChannel.Result result, Function0 task) {
		try {
			// Rejection happens once the executor has been shut down, which engine detach does.
			this.executor.execute(new PluginJob(task, this, result, 4));
		} catch (RejectedExecutionException e) {
			result.error("store_failed", "detached", null);
		}
	}

	public static final SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
			NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
		KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
		// The Android keystore must be loaded with null before its entries can be read.
		ks.load(null);
		KeyStore.Entry storedEntry = ks.getEntry("io.cyvonor.ux.secure_store", null);
		// An entry of another type under this alias counts as absent, and a new key is generated.
		KeyStore.SecretKeyEntry entry = storedEntry instanceof KeyStore.SecretKeyEntry ? (KeyStore.SecretKeyEntry) storedEntry : null;
		if (entry != null) {
			SecretKey existing = entry.getSecretKey();
			Intrinsics.checkNotNullExpressionValue(existing, "getSecretKey(...)");
			return existing;
		} else {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
			// The 256-bit key may only encrypt and decrypt with GCM and no padding, matching the
			// AES/GCM/NoPadding cipher the tasks request.
			KeyGenParameterSpec spec = (new KeyGenParameterSpec.Builder(
				"io.cyvonor.ux.secure_store", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT))
				.setKeySize(256)
				.setBlockModes("GCM")
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
				.build();
			keyGen.init(spec);
			// Generation in the Android keystore also stores the key under the alias, so later
			// calls take the first branch.
			SecretKey generated = keyGen.generateKey();
			Intrinsics.checkNotNullExpressionValue(generated, "generateKey(...)");
			return generated;
		}
	}
}
