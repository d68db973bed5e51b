package app.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public final class SaveMediaCallable implements F4.a_2 {
	public final Context context;
	public final File file;
	public final String mimeType;
	public final f4.i_2 callback;

	public SaveMediaCallable(FilePlugin filePlugin, Context context, File file, String str, f4.i_2 methodResult) {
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
		f4.i_2 result = this.callback;
		Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new MediaSaveTask2(file, context, str, handler, result)).start();
		return v4.i_2.a;
	}
}
