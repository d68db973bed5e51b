package app.audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.flutter.plugin.common.MethodChannel;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

/**
 * Copies a media file into the shared gallery and posts the reply on the owner's handler. Mode 0
 * writes straight into the public Movies or Pictures directory. Any other mode goes through
 * MediaStore with a pending entry.
 */
public final class SaveToLibraryTask implements Runnable {
    public final int mode;
    public final String type;
    public final UxGalleryPlugin owner;
    public final Context context;
    public final File file;

    public final String mimeType;

    public final MethodChannel.Result callback;

    public SaveToLibraryTask(String type, UxGalleryPlugin owner, Context context, File file, String mimeType, MethodChannel.Result callback, int mode) {
        this.mode = mode;
        this.type = type;
        this.owner = owner;
        this.context = context;
        this.file = file;
        this.mimeType = mimeType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                String str = this.type;
                Handler handler = this.owner.mainHandler;
                Context context = this.context;
                File file = this.file;
                String str2 = this.mimeType;
                MethodChannel.Result methodResult = this.callback;
                try {
                    String str3 = null;
                    // Only the exact type "video" goes to Movies, and every other value lands in
                    // Pictures. A null type throws here and is reported through the error reply.
                    if (str.equals("video")) {
                        str3 = Environment.DIRECTORY_MOVIES;
                    } else {
                        str3 = Environment.DIRECTORY_PICTURES;
                    }
                    File dir = new File(Environment.getExternalStoragePublicDirectory(str3), UxGalleryPlugin.getAppFolderName(context));
                    // The mkdirs result is ignored. If the folder cannot be created, opening the
                    // output stream fails and the catch below replies with the error.
                    dir.mkdirs();
                    String name = file.getName();
                    File dest = UxGalleryPlugin.uniqueFile(dir, name);
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(dest);
                        FileOutputStream fileOutputStream2 = fileOutputStream;
                        try {
                            // On the normal path each stream is closed explicitly. On failure
                            // closeFinally closes it, and the original throwable is the one
                            // rethrown.
                            ByteStreamsKt.copyTo(fileInputStream, fileOutputStream, 16384);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } catch (Throwable th2) {
                                CloseableKt.closeFinally(fileOutputStream, th);
                                throw th2;
                            }
                        }
                        fileOutputStream2.close();
                    } catch (Throwable th3) {
                        try {
                            throw th3;
                        } catch (Throwable th_catch3) {
                            CloseableKt.closeFinally(fileInputStream, th3);
                            throw th_catch3;
                        }
                    }
                    fileInputStream.close();
                    // The scan starts only after both streams are closed, so the scanner sees the
                    // complete file. The mime type is passed as given and no completion callback
                    // is used.
                    MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, new String[]{str2}, null);
                    handler.post(new SuccessReply(methodResult, 3));
                    return;
                } catch (Throwable e) {
                    handler.post(new ErrorReply(methodResult, e, 5));
                    return;
                }
            default:
                String str4 = this.type;
                Handler handler2 = this.owner.mainHandler;
                Context context2 = this.context;
                File file2 = this.file;
                String str5 = this.mimeType;
                MethodChannel.Result methodResult2 = this.callback;
                try {
                    boolean isVideo = str4.equals("video");
                    Uri collection = null;
                    if (isVideo) {
                        // "external_primary" is the primary shared-storage volume. The folder
                        // inside it comes from relative_path below.
                        collection = MediaStore.Video.Media.getContentUri("external_primary");
                    } else {
                        collection = MediaStore.Images.Media.getContentUri("external_primary");
                    }
                    String appFolderName = UxGalleryPlugin.getAppFolderName(context2);
                    String str6 = isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
                    // For example, a picture goes to "Pictures/" followed by the app folder name.
                    String str7 = str6 + '/' + appFolderName;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", file2.getName());
                    contentValues.put("mime_type", str5);
                    contentValues.put("relative_path", str7);
                    // A pending entry stays hidden from other apps until its bytes are written.
                    // The flag is cleared only after the copy and both closes succeed.
                    contentValues.put("is_pending", Integer.valueOf(1));
                    ContentResolver contentResolver = context2.getContentResolver();
                    Uri insert = contentResolver.insert(collection, contentValues);
                    // Without a row there is nothing to write or delete, so this fails before the
                    // inner try.
                    if (insert == null) {
                        throw new IllegalStateException("MediaStore insert returned null");
                    }
                    try {
                        OutputStream openOutputStream = contentResolver.openOutputStream(insert);
                        OutputStream outputStream = openOutputStream;
                        try {
                            // The null check throws inside the try, so the pending row is still
                            // deleted.
                            if (outputStream == null) {
                                String str8 = "openOutputStream returned null for " + insert;
                                throw new IllegalArgumentException(str8.toString());
                            }
                            FileInputStream fileInputStream2 = new FileInputStream(file2);
                            FileInputStream fileInputStream3 = fileInputStream2;
                            try {
                                ByteStreamsKt.copyTo(fileInputStream2, outputStream, 16384);
                            } catch (Throwable th_catch4) {
                                try {
                                    throw th_catch4;
                                } catch (Throwable th_catch5) {
                                    CloseableKt.closeFinally(fileInputStream3, th_catch4);
                                    throw th_catch5;
                                }
                            }
                            fileInputStream3.close();
                        } catch (Throwable th4) {
                            try {
                                throw th4;
                            } catch (Throwable th_catch6) {
                                CloseableKt.closeFinally(outputStream, th4);
                                throw th_catch6;
                            }
                        }
                        openOutputStream.close();
                        // Cleared so that the update changes only is_pending and does not rewrite
                        // the name, type or path.
                        contentValues.clear();
                        contentValues.put("is_pending", Integer.valueOf(0));
                        contentResolver.update(insert, contentValues, null, null);
                    } catch (Throwable th5) {
                        // Remove the pending entry before reporting the failure
                        contentResolver.delete(insert, null, null);
                        throw th5;
                    }
                    // Success is posted only after the pending flag is cleared. Any failure after
                    // the insert deletes the row first and then reaches the outer catch.
                    handler2.post(new SuccessReply(methodResult2, 2));
                    return;
                } catch (Throwable e2) {
                    handler2.post(new ErrorReply(methodResult2, e2, 4));
                    return;
                }
        }
    }
}
