package app.audio;

import android.content.Context;

import java.io.File;

import kotlin.jvm.functions.Function0;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;

// Starts a SaveToLibraryTask on a new worker thread when invoked.
public final class SaveCopyTask implements Function0 {
    public final UxGalleryPlugin plugin;
    public final Context context;
    public final File file;
    public final String mimeType;
    public final String fileName;
    public final MethodChannel.Result result;

    public SaveCopyTask(UxGalleryPlugin plugin, Context context, File file, String mimeType, String fileName, MethodChannel.Result result) {
        this.plugin = plugin;
        this.context = context;
        this.file = file;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.result = result;
    }

    /**
     * This returns Unit.INSTANCE at once. The save runs on a separate thread that is handed
     * result, so invoke() never completes result itself.
     */
    @Override
    public Object invoke() {
        new Thread(new SaveToLibraryTask(fileName, plugin, context, file, mimeType, result, 0)).start();
        return Unit.INSTANCE;
    }
}
