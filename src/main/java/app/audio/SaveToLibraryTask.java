/*
 * Copies a file into the device's shared media library and reports the outcome through the owner's
 * main handler. Mode 0 writes straight into the public Movies or Pictures directory, under a
 * folder named by getAppFolderName, then asks the media scanner to index the copy. Any other mode
 * inserts a MediaStore row marked pending, streams the file into it and clears the pending flag,
 * deleting the row if any of that fails. In both modes every Throwable is caught and answered with
 * an ErrorReply instead of being thrown to the caller.
 */
package app.audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.flutter.plugin.common.MethodChannel;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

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
                try {
                    String directoryType = null;
                    // Only the exact string "video" selects Movies; every other type goes to
                    // Pictures.
                    if (type.equals("video")) {
                        directoryType = Environment.DIRECTORY_MOVIES;
                    } else {
                        directoryType = Environment.DIRECTORY_PICTURES;
                    }
                    File dir = new File(Environment.getExternalStoragePublicDirectory(directoryType), UxGalleryPlugin.getAppFolderName(context));
                    // The result of mkdirs is not checked. If the folder cannot be created,
                    // opening the output stream fails and the error path replies.
                    dir.mkdirs();
                    String name = file.getName();
                    // uniqueFile picks the destination from the folder and the source file's name.
                    File dest = UxGalleryPlugin.uniqueFile(dir, name);
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(dest);
                        try {
                            // Copies in chunks of 16384 bytes.
                            ByteStreamsKt.copyTo(fileInputStream, fileOutputStream, 16384);
                        } catch (Throwable error) {
                            try {
                                throw error;
                            } catch (Throwable rethrown) {
                                CloseableKt.closeFinally(fileOutputStream, error);
                                throw rethrown;
                            }
                        }
                        fileOutputStream.close();
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            CloseableKt.closeFinally(fileInputStream, error);
                            throw rethrown;
                        }
                    }
                    fileInputStream.close();
                    // Asks the media scanner to index the copy with the given MIME type. No
                    // completion callback is passed, so the reply does not wait for the scan.
                    MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, new String[]{mimeType}, null);
                    // The modes reply with different kinds: 3 and 5 here, 2 and 4 in the
                    // MediaStore path.
                    owner.mainHandler.post(new SuccessReply(callback, 3));
                    return;
                } catch (Throwable e) {
                    owner.mainHandler.post(new ErrorReply(callback, e, 5));
                    return;
                }
            default:
                try {
                    boolean isVideo = type.equals("video");
                    Uri collection = null;
                    if (isVideo) {
                        // "external_primary" selects the primary shared storage volume.
                        collection = MediaStore.Video.Media.getContentUri("external_primary");
                    } else {
                        collection = MediaStore.Images.Media.getContentUri("external_primary");
                    }
                    String appFolderName = UxGalleryPlugin.getAppFolderName(context);
                    String directoryType = isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
                    // Example: a video gives "Movies/" followed by the app folder name.
                    String relativePath = directoryType + '/' + appFolderName;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", file.getName());
                    contentValues.put("mime_type", mimeType);
                    contentValues.put("relative_path", relativePath);
                    // is_pending set to 1 keeps the row hidden from other apps while its bytes are
                    // written.
                    contentValues.put("is_pending", Integer.valueOf(1));
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = contentResolver.insert(collection, contentValues);
                    // A null uri means no row was created, so there is nothing to delete; the
                    // exception goes to the outer catch.
                    if (uri == null) {
                        throw new IllegalStateException("MediaStore insert returned null");
                    }
                    try {
                        OutputStream outputStream = contentResolver.openOutputStream(uri);
                        try {
                            if (outputStream == null) {
                                throw new IllegalArgumentException("openOutputStream returned null for " + uri);
                            }
                            FileInputStream fileInputStream = new FileInputStream(file);
                            try {
                                ByteStreamsKt.copyTo(fileInputStream, outputStream, 16384);
                            } catch (Throwable error) {
                                try {
                                    throw error;
                                } catch (Throwable rethrown) {
                                    CloseableKt.closeFinally(fileInputStream, error);
                                    throw rethrown;
                                }
                            }
                            fileInputStream.close();
                        } catch (Throwable error) {
                            try {
                                throw error;
                            } catch (Throwable rethrown) {
                                CloseableKt.closeFinally(outputStream, error);
                                throw rethrown;
                            }
                        }
                        outputStream.close();
                        // Clearing the values first means the update below changes only
                        // is_pending, which publishes the finished item.
                        contentValues.clear();
                        contentValues.put("is_pending", Integer.valueOf(0));
                        contentResolver.update(uri, contentValues, null, null);
                    } catch (Throwable error) {
                        // Remove the pending entry before reporting the failure
                        contentResolver.delete(uri, null, null);
                        // Thrown again after the delete so the outer catch still sends an
                        // ErrorReply.
                        throw error;
                    }
                    owner.mainHandler.post(new SuccessReply(callback, 2));
                    return;
                } catch (Throwable e) {
                    owner.mainHandler.post(new ErrorReply(callback, e, 4));
                    return;
                }
        }
    }
}
