package io.cyvonor.ux;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.media3.container.Mp4Movie;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Android's media provider as the tests' device has it: one files table behind the Files, Images,
 * Video and Downloads collections (and photo picker uris), the columns, selection, sort order and
 * pending-row hiding of the real one, each row's bytes in a file of its own. As the device's media
 * scanner, it reads an item's size (and a video's duration) from its file when the item is published.
 */
public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;
	private File dir;

	/** Installs the provider under the "media" authority and returns it. */
	public static MediaStoreProvider install() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		dir = new File(getContext().getCacheDir(), "media-provider");
		dir.mkdirs();
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
						+ " _size INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0, bucket_id INTEGER,"
						+ " bucket_display_name TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0,"
						+ " is_download INTEGER DEFAULT 0, date_added INTEGER, datetaken INTEGER,"
						+ " width INTEGER, height INTEGER, duration INTEGER, _data TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	/** A row as the scanner would have put it there, with its bytes; returns its Images/Video uri. */
	public Uri add(String name, String mime, String bucket, long dateAddedS, long dateTakenMs, int width, int height,
			Long durationMs, byte[] bytes) throws IOException {
		boolean video = mime.startsWith("video/");
		ContentValues values = new ContentValues();
		values.put("_display_name", name);
		values.put("mime_type", mime);
		values.put("media_type", video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		values.put("relative_path", (video ? "Movies/" : "DCIM/") + bucket + "/");
		values.put("date_added", dateAddedS);
		values.put("datetaken", dateTakenMs);
		values.put("width", width);
		values.put("height", height);
		values.put("duration", durationMs);
		Uri uri = insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Files.write(new File(row(uri, "_data")).toPath(), bytes);
		return uri;
	}

	/** One column of the row behind an item uri, pending or not. */
	public String row(Uri uri, String column) {
		try (Cursor c = db.query("files", new String[]{column}, "_id = ?", new String[]{Long.toString(ContentUris.parseId(uri))}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** The item uris of a collection, pending rows included, oldest first. */
	public List<Uri> rows(Uri collection) {
		List<Uri> uris = new java.util.ArrayList<>();
		String where = collectionClause(collection);
		try (Cursor c = db.query("files", new String[]{"_id"}, where, null, null, null, "_id")) {
			while (c.moveToNext()) uris.add(ContentUris.withAppendedId(collection, c.getLong(0)));
		}
		return uris;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String where;
		String[] args = selectionArgs;
		if (isItem(uri)) {
			where = "_id = " + ContentUris.parseId(uri);
			if (selection != null) where += " AND (" + selection + ")";
		} else {
			where = collectionClause(uri) + " AND is_pending = 0";
			if (selection != null) where += " AND (" + selection + ")";
		}
		return db.query("files", projection, where, args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return isItem(uri) ? row(uri, "mime_type") : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		String collection = uri.getPathSegments().get(1);
		if (collection.equals("images")) row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
		else if (collection.equals("video")) row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
		else if (collection.equals("downloads")) row.put("is_download", 1);
		if (!row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000);
		String path = row.getAsString("relative_path");
		if (path != null) {
			String folder = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
			row.put("bucket_display_name", folder.substring(folder.lastIndexOf('/') + 1));
			row.put("bucket_id", folder.toLowerCase().hashCode());
		}
		long id = db.insert("files", null, row);
		ContentValues data = new ContentValues();
		data.put("_data", new File(dir, Long.toString(id)).getAbsolutePath());
		db.update("files", data, "_id = " + id, null);
		Uri item = ContentUris.withAppendedId(uri, id);
		notifyChange(item, id);
		return item;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues row = new ContentValues(values);
		if (Integer.valueOf(0).equals(values.getAsInteger("is_pending"))) scan(uri, row);
		int count = db.update("files", row, "_id = " + ContentUris.parseId(uri), null);
		notifyChange(uri, ContentUris.parseId(uri));
		return count;
	}

	// The scanner's reading of a published item: an image's size, a video's size and duration.
	private void scan(Uri uri, ContentValues row) {
		String data = row(uri, "_data");
		String mime = String.valueOf(row(uri, "mime_type"));
		BitmapFactory.Options image = new BitmapFactory.Options();
		image.inJustDecodeBounds = true;
		if (mime.startsWith("image/")) BitmapFactory.decodeFile(data, image);
		if (image.outWidth > 0) {
			row.put("width", image.outWidth);
			row.put("height", image.outHeight);
		} else if (mime.startsWith("video/")) {
			try {
				Mp4Movie movie = Mp4Movie.read(new File(data));
				Mp4Movie.Track video = movie.videoTrack();
				row.put("duration", movie.durationUs / 1000);
				row.put("width", video == null ? 0 : video.width);
				row.put("height", video == null ? 0 : video.height);
			} catch (IOException e) {
				// A file that the scanner cannot read keeps no size, as on a device.
			}
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		new File(row(uri, "_data")).delete();
		int count = db.delete("files", "_id = " + ContentUris.parseId(uri), null);
		notifyChange(uri, ContentUris.parseId(uri));
		return count;
	}

	// Closes the database when the host stops.
	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String data = row(uri, "_data");
		if (data == null) throw new FileNotFoundException("no media item " + uri);
		return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
	}

	// As on a device, a video's thumbnail (loadThumbnail asks for image/*) is a frame of it.
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		if (!mimeTypeFilter.startsWith("image/") || !String.valueOf(getType(uri)).startsWith("video/"))
			return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
		File thumbnail = new File(dir, ContentUris.parseId(uri) + ".jpg");
		try (MediaMetadataRetriever retriever = new MediaMetadataRetriever(); OutputStream out = new FileOutputStream(thumbnail)) {
			retriever.setDataSource(row(uri, "_data"));
			retriever.getFrameAtTime(0).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException | RuntimeException e) {
			throw new FileNotFoundException("no thumbnail for " + uri + ": " + e);
		}
		return new AssetFileDescriptor(ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY), 0, -1);
	}

	private static boolean isItem(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}

	// content://media/<volume>/file | images/media | video/media | downloads, or a picker uri.
	private static String collectionClause(Uri uri) {
		List<String> segments = uri.getPathSegments();
		String collection = segments.size() > 1 ? segments.get(1) : "";
		switch (collection) {
			case "images": return "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
			case "video": return "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
			case "downloads": return "is_download = 1";
			default: return "1 = 1";
		}
	}

	// The real provider tells observers of the item's own uri and of its row in the Files table.
	private void notifyChange(Uri item, long id) {
		Context context = getContext();
		context.getContentResolver().notifyChange(item, null);
		context.getContentResolver().notifyChange(MediaStore.Files.getContentUri("external", id), null);
	}
}
