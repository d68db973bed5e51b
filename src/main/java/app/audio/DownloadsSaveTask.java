/*
 * Copies a local file into the shared Downloads area on a background thread, then posts the reply
 * to the given Handler. The first constructor sets mode 0, which inserts a MediaStore Downloads
 * entry marked pending, streams the bytes into it and then clears the pending flag. The second
 * constructor sets mode 1, which writes straight into the public Downloads directory under a name
 * that is not taken yet and then asks the media scanner to index it. Failures in mode 0 are
 * answered with ErrorReply mode 1, and failures in mode 1 with ErrorReply mode 3.
 */
package app.audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import android.provider.MediaStore;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DownloadsSaveTask implements Runnable {
	/**
	 * 0 selects the MediaStore path; any other value takes the default branch, which writes the
	 * file directly.
	 */
	public final int mode;
	public final Context context;
	public final Handler handler;
	public final File file;
	public final String mimeType;
	public final MethodChannel.Result callback;

	public DownloadsSaveTask(Context context, Handler handler, File file, String mimeType, MethodChannel.Result result) {
		this.mode = 0;
		this.context = context;
		this.handler = handler;
		this.file = file;
		this.mimeType = mimeType;
		this.callback = result;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				try {
					ContentValues values = new ContentValues();
					values.put("_display_name", file.getName());
					values.put("mime_type", mimeType);
					values.put("relative_path", Environment.DIRECTORY_DOWNLOADS);
					// Marks the entry pending so it stays hidden from other apps until the copy is
					// finished.
					values.put("is_pending", Integer.valueOf(1));

					ContentResolver resolver = context.getContentResolver();
					Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
					if (uri == null) {
						throw new IllegalStateException("MediaStore insert returned null");
					}
					// The pending entry is removed again if writing it fails
					try {
						OutputStream out = resolver.openOutputStream(uri);
						try {
							if (out == null) {
								throw new IllegalArgumentException("openOutputStream returned null for " + uri);
							}
							FileInputStream in = new FileInputStream(file);
							try {
								// On failure, closeFinally closes the stream and keeps the
								// original exception; on success the stream is closed explicitly
								// below.
								ByteStreamsKt.copyTo(in, out, 16384);
							} catch (Throwable throwable) {
								try {
									throw throwable;
								} finally {
									CloseableKt.closeFinally(in, throwable);
								}
							}
							in.close();
						} catch (Throwable throwable) {
							try {
								throw throwable;
							} finally {
								CloseableKt.closeFinally(out, throwable);
							}
						}
						// The output is closed before the pending flag is cleared, so the entry
						// only becomes visible once all its bytes are written.
						out.close();
						values.clear();
						values.put("is_pending", Integer.valueOf(0));
						resolver.update(uri, values, null, null);
					} catch (Throwable throwable) {
						// Any failure after the insert removes the half-written entry before the
						// exception is passed on to the outer handler.
						resolver.delete(uri, null, null);
						throw throwable;
					}
					handler.post(new SuccessReply(callback, 1));
					return;
				} catch (Throwable throwable) {
					handler.post(new ErrorReply(callback, throwable, 1));
					return;
				}
			}
			default: {
				try {
					File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					downloadsDir.mkdirs();
					File target = new File(downloadsDir, file.getName());
					int counter = 1;
					String fileName = file.getName();
					Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");
					// A dot at index 0 does not count as an extension, so ".nomedia" is treated as
					// a base name with no extension and becomes ".nomedia (1)".
					int lastDot = StringsKt.lastIndexOf(fileName, '.', StringsKt.getLastIndex(fileName), false);
					String nameWithoutExt = lastDot > 0
							? file.getName().substring(0, lastDot)
							: file.getName();
					String ext = lastDot > 0
							? file.getName().substring(lastDot)
							: "";
					// Pick a free name like "name (1).ext" when the file already exists
					while (target.exists()) {
						// For "song.mp3", this tries "song (1).mp3", then "song (2).mp3", and so
						// on until a name is free.
						target = new File(downloadsDir, nameWithoutExt + " (" + counter + ")" + ext);
						counter++;
					}
					FileInputStream in = new FileInputStream(file);
					try {
						FileOutputStream out = new FileOutputStream(target);
						try {
							ByteStreamsKt.copyTo(in, out, 16384);
						} catch (Throwable throwable) {
							try {
								throw throwable;
							} finally {
								CloseableKt.closeFinally(out, throwable);
							}
						}
						out.close();
					} catch (Throwable throwable) {
						try {
							throw throwable;
						} finally {
							CloseableKt.closeFinally(in, throwable);
						}
					}
					in.close();
					// With a null callback, the scan is started and the method does not wait for
					// it to finish.
					MediaScannerConnection.scanFile(
							context,
							new String[]{target.getAbsolutePath()},
							new String[]{mimeType},
							null);
					handler.post(new SuccessReply(callback, 0));
					return;
				} catch (Throwable throwable) {
					handler.post(new ErrorReply(callback, throwable, 3));
					return;
				}
			}
		}
	}

	public DownloadsSaveTask(File file, Context context, String mimeType, Handler handler, MethodChannel.Result result) {
		this.mode = 1;
		this.file = file;
		this.context = context;
		this.mimeType = mimeType;
		this.handler = handler;
		this.callback = result;
	}
}
