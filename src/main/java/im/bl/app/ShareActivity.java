package im.bl.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.adapter.ForwardingAdapter;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The share target: a Flutter activity that other apps start with what they share. Its channel
 * handler (ForwardingAdapter.onMethodCall) builds the payload on the background executor.
 */
public class ShareActivity extends FlutterActivity {
	public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

	/** ux/share: getPayload, complete and cancel, answered by ForwardingAdapter. */
	@Override
	public void configureFlutterEngine(FlutterEngine flutterEngine) {
		new MethodChannel(flutterEngine.getDartExecutor(), "ux/share")
			.setMethodCallHandler(new ForwardingAdapter(1, this));
	}

	/**
	 * What the intent shares: its type, text and subject, and each streamed content uri copied into
	 * the cache (shared/) as a file the Dart side can read. Runs on the background executor.
	 */
	@SuppressWarnings("deprecation")
	public Map<String, Object> buildPayload(Intent intent) throws IOException {
		List<Uri> uris = new ArrayList<>();
		if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (streams != null) uris.addAll(streams);
		} else {
			Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (stream != null) uris.add(stream);
		}
		// The copies of an earlier share are dropped first.
		File dir = new File(getCacheDir(), "shared");
		File[] old = dir.listFiles();
		if (old != null) for (File file : old) file.delete();
		dir.mkdirs();
		List<Map<String, Object>> files = new ArrayList<>();
		for (Uri uri : uris) {
			// Only content uris are read: a file uri could point into this app's own storage.
			if (!"content".equals(uri.getScheme())) continue;
			String name = displayName(uri);
			File file = new File(dir, files.size() + "_" + name);
			try (InputStream in = getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(file)) {
				if (in == null) throw new FileNotFoundException(uri.toString());
				byte[] buffer = new byte[8192];
				for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
			}
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("path", file.getAbsolutePath());
			entry.put("name", name);
			entry.put("mimeType", getContentResolver().getType(uri));
			files.add(entry);
		}
		CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
		Map<String, Object> payload = new LinkedHashMap<>();
		payload.put("mimeType", intent.getType());
		payload.put("text", text != null ? text.toString() : null);
		payload.put("subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		payload.put("files", files);
		return payload;
	}

	/** The name the provider gives the uri, else its last path segment; never a path. */
	private String displayName(Uri uri) {
		String name = null;
		try (Cursor cursor = getContentResolver().query(
				uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
		}
		if (name == null || name.isBlank()) name = uri.getLastPathSegment();
		if (name == null || name.isBlank()) name = "shared";
		return name.replace('/', '_');
	}
}
