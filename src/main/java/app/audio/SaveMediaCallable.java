/*
 * Starts a background thread that runs DownloadsSaveTask in its direct-file mode for the given
 * file and MIME type, and returns as soon as that thread has started.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SaveMediaCallable implements Function0 {
	public final Context context;
	public final File file;
	public final String mimeType;
	public final MethodChannel.Result callback;

	public SaveMediaCallable(FilePlugin filePlugin, Context context, File file, String mimeType, MethodChannel.Result result) {
		this.context = context;
		this.file = file;
		this.mimeType = mimeType;
		this.callback = result;
	}

	@Override
	public final Object invoke() {
		// Because this Handler is tied to the main looper, the task's reply reaches the channel
		// result on the main thread.
		Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new DownloadsSaveTask(file, context, mimeType, handler, callback)).start();
		return Unit.INSTANCE;
	}
}
