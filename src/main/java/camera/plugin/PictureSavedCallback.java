package camera.plugin;

import android.net.Uri;

import java.io.File;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

/**
 * The app's own merged image-saved callback: kind selects the job; reply and file are its arguments.
 */
public final class PictureSavedCallback implements ImageCapture.OnImageSavedCallback {
    public final int kind;
    public final Object reply;
    public final File file;

    public PictureSavedCallback(int kind, Object reply, File file) {
        this.kind = kind;
        this.reply = reply;
        this.file = file;
    }

    /** Kind 28: the picture is in the file; the reply gets its path. */
    @Override
    public void onImageSaved(Uri savedUri) {
        switch (kind) {
            case 28 -> ((Function1) reply).invoke(file.getAbsolutePath());
            default -> throw new IllegalStateException("PictureSavedCallback kind " + kind);
        }
    }

    /** Kind 28: the capture failed; the reply gets the failure. */
    @Override
    public void onError(ImageCaptureException exception) {
        switch (kind) {
            case 28 -> ((Function1) reply).invoke(ResultKt.createFailure(exception));
            default -> throw new IllegalStateException("PictureSavedCallback kind " + kind);
        }
    }
}
