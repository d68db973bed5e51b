package app.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import kotlin.Unit;

public final class SaveMediaCallable implements F4.a_2 {
	public final Context context;
	public final File file;
	public final String mimeType;
	public final MethodChannel.Result callback;

	public SaveMediaCallable(FilePlugin filePlugin, Context context, File file, String str, MethodChannel.Result methodResult) {
		this.context = context;
		this.file = file;
		this.mimeType = str;
		this.callback = methodResult;
	}

	@Override
	public final Object b() {
		File file = this.file;
		Context context = this.context;
		String str = this.mimeType;
		MethodChannel.Result result = this.callback;
		Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new MediaSaveTask2(file, context, str, handler, result)).start();
		return Unit.INSTANCE;
	}
}
