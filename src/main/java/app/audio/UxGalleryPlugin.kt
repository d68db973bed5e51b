/*
 * Connects a Flutter method channel and event channel to the Android MediaStore. The Dart side
 * uses them to read and request media permission, list albums and paged assets, fetch JPEG
 * thumbnails, copy assets into the cache as real files, and save files into the shared library.
 * Most calls are answered at once in onMethodCall. Permission requests, the Photo Picker and the
 * pre-Q save permission park their MethodChannel.Result in a field until
 * onRequestPermissionsResult or onActivityResult answers it, and onDetachedFromActivity answers
 * any reply still parked. Uris picked in the Photo Picker are kept in SharedPreferences and merged
 * into the Recents album. While a Dart listener is attached, a ContentObserver on the external
 * Files table sends it a null event for each change.
 */
package app.audio

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Size
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import java.io.ByteArrayOutputStream
import java.io.File

/** Reads photo/video albums, metadata and thumbnails from the device MediaStore and saves files into it. */
class UxGalleryPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.RequestPermissionsResultListener, PluginRegistry.ActivityResultListener,
    EventChannel.StreamHandler, PluginLifecycle {
    /**
     * Held so onDetachedFromEngine can unset the handler it registered in onAttachedToEngine.
     */
    private var channel: MethodChannel? = null
    private var changesChannel: EventChannel? = null
    /**
     * Application context, non-null only between engine attach and detach; the MediaStore handlers
     * copy it into a local and answer no_context when it is null.
     */
    private var appContext: Context? = null
    /**
     * Needed to show permission dialogs and the picker; null while detached, including across a
     * configuration change.
     */
    private var activity: Activity? = null
    private var activityBinding: ActivityPluginBinding? = null
    /**
     * Pending reply for requestPermission; at most one at a time, answered in
     * onRequestPermissionsResult, or with "denied" when the activity detaches.
     */
    private var permissionResult: MethodChannel.Result? = null
    /**
     * Pending reply for presentLimitedLibraryPicker, answered with null from onActivityResult or
     * when the activity detaches.
     */
    private var pickerResult: MethodChannel.Result? = null
    /**
     * Dart listener for change events; onActivityResult also notifies it after the picker adds
     * Uris.
     */
    private var changesSink: EventChannel.EventSink? = null
    /**
     * Records whether mediaObserver is registered, so it is registered only once and unregistered
     * only when it was registered.
     */
    private var observingChanges = false
    /**
     * Reply for a save that waits on WRITE_EXTERNAL_STORAGE below Android Q; set together with
     * pendingSave and cleared together with it.
     */
    private var saveResult: MethodChannel.Result? = null
    /**
     * The deferred write for that save, run by onRequestPermissionsResult only when the permission
     * is granted.
     */
    private var pendingSave: (() -> Unit)? = null
    /**
     * Main-thread handler: save threads post their replies through it so the MethodChannel.Result
     * is answered on the platform thread, and mediaObserver gets onChange on it.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registers both channels on the engine's messenger, then prunes the stored picker Uris
     * against the grants the system still holds.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        appContext = binding.applicationContext
        val methodChannel = MethodChannel(binding.binaryMessenger, "ux/gallery")
        methodChannel.setMethodCallHandler(this)
        channel = methodChannel
        val eventChannel = EventChannel(binding.binaryMessenger, "ux/gallery/changes")
        eventChannel.setStreamHandler(this)
        changesChannel = eventChannel

        // Drop stored picker Uris whose persisted grant the system no longer holds.
        appContext?.let { ctx ->
            val uris = loadPickerUris(ctx)
            // Example: stored {a, b} with only a still persisted keeps {a} and rewrites the
            // preference; when every stored Uri is still persisted, nothing is written.
            if (uris.isNotEmpty()) {
                val persisted = ctx.contentResolver.persistedUriPermissions
                    .map { it.uri.toString() }.toSet()
                // mutableSetOf gives a LinkedHashSet, so the kept Uris stay in insertion order,
                // which the oldest-first trimming in onActivityResult relies on.
                val kept = uris.filterTo(mutableSetOf()) { it in persisted }
                if (kept.size != uris.size) savePickerUris(ctx, kept)
            }
        }
    }

    /**
     * Undoes onAttachedToEngine; the observer is unregistered before appContext is cleared because
     * unregistering needs its resolver.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        changesChannel?.setStreamHandler(null)
        changesChannel = null
        if (observingChanges) {
            appContext?.contentResolver?.unregisterContentObserver(mediaObserver)
            observingChanges = false
        }
        appContext = null
    }

    // EventChannel.StreamHandler for "ux/gallery/changes": watches MediaStore while a listener is attached.
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // A second onListen only swaps the sink; the observer stays registered once.
        changesSink = events
        if (!observingChanges) {
            val ctx = appContext
            if (ctx != null) {
                // notifyForDescendants is true, so a change to any row under the external Files
                // Uri, images and videos included, fires onChange.
                ctx.contentResolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true, mediaObserver)
                observingChanges = true
            }
        }
    }

    /**
     * Drops the sink and stops observing; later changes are not queued for a future listener.
     */
    override fun onCancel(arguments: Any?) {
        changesSink = null
        if (observingChanges) {
            appContext?.contentResolver?.unregisterContentObserver(mediaObserver)
            observingChanges = false
        }
    }

    /**
     * Each change sends a null event, so the Dart side gets no detail and must re-query. It runs
     * on mainHandler, so the sink is used from the main thread.
     */
    private val mediaObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            changesSink?.success(null)
        }
    }

    /**
     * Registers for permission and activity results; onReattachedToActivityForConfigChanges calls
     * this again with the new binding.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        activityBinding = binding
        binding.addRequestPermissionsResultListener(this)
        binding.addActivityResultListener(this)
    }
    /**
     * A configuration change goes through the full detach, so any pending permission, picker or
     * save reply is answered then rather than carried to the new activity.
     */
    override fun onDetachedFromActivityForConfigChanges() { onDetachedFromActivity() }
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) { onAttachedToActivity(binding) }
    override fun onDetachedFromActivity() {
        activityBinding?.removeRequestPermissionsResultListener(this)
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
        activity = null
        // The listeners were just removed, so this plugin will not see the result callbacks; the
        // parked replies are answered here so the Dart futures complete.
        permissionResult?.success("denied")
        permissionResult = null
        pickerResult?.success(null)
        pickerResult = null
        saveResult?.success("denied")
        saveResult = null
        pendingSave = null
    }

    /**
     * Dispatches on the method name; names not listed get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "permission" -> result.success(permissionState())
            "requestPermission" -> {
                val act = activity
                if (act == null) {
                    result.error("no_activity", "plugin not attached to an activity", null)
                    return
                }
                // Only one permission request may be outstanding, because a single field holds its
                // reply.
                if (permissionResult != null) {
                    result.error("in_progress", "a permission request is already in progress", null)
                    return
                }
                val current = permissionState()
                if (current == "granted" || current == "limited") {
                    // Already usable -- answer immediately without showing a dialog.
                    result.success(current)
                    return
                }

                // The reply is parked before the dialog is requested so onRequestPermissionsResult
                // can find it.
                permissionResult = result
                // Android 13+ asks for both media permissions. permissionState reports granted
                // only when both are held, so one alone reads as notDetermined on 13 (and as
                // limited on 14+ when a user-selected grant exists).
                val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    @Suppress("DEPRECATION")
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                // REQUEST_CODE lets onRequestPermissionsResult route the answer back to
                // permissionResult.
                act.requestPermissions(perms, REQUEST_CODE)
            }
            "openSettings" -> {
                val ctx = appContext
                if (ctx == null) {
                    result.error("no_context", "no application context", null)
                    return
                }

                // Opens this app's App info page.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", ctx.packageName, null)
                    // NEW_TASK is needed because the intent is started from the application
                    // context, not from an activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ctx.startActivity(intent)
                // Answers at once; the Dart side does not learn what the user changed and has to
                // call permission again.
                result.success(null)
            }
            "presentLimitedLibraryPicker" -> {
                // The Photo Picker needs Android 13+; below that, or without an activity, this is a no-op.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) { result.success(null); return }
                val act = activity
                if (act == null) { result.success(null); return }
                // While a picker is already open, a second call returns null immediately, and the
                // first call still receives the picked result.
                if (pickerResult != null) { result.success(null); return }
                pickerResult = result
                val intent = Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                    // At most 100 items per pick; the stored list is capped separately by
                    // MAX_PICKER_URIS.
                    putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 100)
                }
                // Launching can fail where no picker is available.
                try {
                    // The answer arrives in onActivityResult, matched by PICKER_REQUEST_CODE.
                    act.startActivityForResult(intent, PICKER_REQUEST_CODE)
                } catch (t: Throwable) {
                    pickerResult = null
                    result.success(null)
                }
            }
            "saveToLibrary" -> {
                val ctx = appContext
                if (ctx == null) { result.error("no_context", "no application context", null); return }
                val path = call.argument<String>("path")
                if (path == null) { result.error("bad_args", "missing path", null); return }
                // Any kind other than "video", or none at all, is saved as an image.
                val isVideo = call.argument<String>("kind") == "video"
                val src = File(path)
                if (!src.isFile) { result.error("not_found", "no file at path", null); return }
                // The MIME type comes from the caller, else from the file extension, else from a
                // default by kind. For example, "clip.MOV" is looked up as "mov", and an unknown
                // extension falls back to video/mp4 or image/jpeg.
                val mime = call.argument<String>("mime") ?: run {
                    val ext = src.name.substringAfterLast('.', "").lowercase()
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                        ?: if (isVideo) "video/mp4" else "image/jpeg"
                }

                // Inserts the MediaStore row, then copies the bytes on a background thread.
                fun write(): String? {
                    // Before Q only the display name and MIME type are set. On Q and later the row
                    // also gets a relative path and is marked pending, so other apps do not see it
                    // until the copy finishes.
                    val values = ContentValues().apply {
                        put(MediaStore.Files.FileColumns.DISPLAY_NAME, src.name)
                        put(MediaStore.Files.FileColumns.MIME_TYPE, mime)
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // The path is Movies/<folder> or Pictures/<folder>, with the folder
                            // from getAppFolderName; for example, a label "My/App" gives
                            // Pictures/My_App.
                            put(
                                MediaStore.Files.FileColumns.RELATIVE_PATH,
                                (if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES) + "/${getAppFolderName(ctx)}",
                            )
                            put(MediaStore.Files.FileColumns.IS_PENDING, 1)
                        }
                    }
                    // The table is chosen by kind alone, not by the MIME type.
                    val table = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    // A null insert makes write() return null, which its callers turn into
                    // "failed".
                    val uri = ctx.contentResolver.insert(table, values) ?: return null
                    // The copy runs on the caller's background thread, so write() returns "ok" only
                    // once the bytes are written. A copy failure deletes the row and returns null.
                    try {
                        ctx.contentResolver.openOutputStream(uri)?.use { out -> src.inputStream().use { it.copyTo(out) } }
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // Clearing IS_PENDING publishes the finished item.
                            ctx.contentResolver.update(uri, ContentValues().apply { put(MediaStore.Files.FileColumns.IS_PENDING, 0) }, null, null)
                        }
                    } catch (e: Throwable) {
                        // Deleting the row is best-effort; a failure there is swallowed, so
                        // write() still returns null.
                        runCatching { ctx.contentResolver.delete(uri, null, null) }
                        return null
                    }
                    return "ok"
                }

                // On Q and later no storage permission is requested before inserting into the
                // media tables; below Q WRITE_EXTERNAL_STORAGE is required first.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    Thread {
                        // An exception in write() and a null return both reply "failed"; the reply
                        // is posted back to the main thread.
                        val out = try { write() ?: "failed" } catch (e: Throwable) { "failed" }
                        mainHandler.post { result.success(out) }
                    }.start()
                } else if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Thread {
                        val out = try { write() ?: "failed" } catch (e: Throwable) { "failed" }
                        mainHandler.post { result.success(out) }
                    }.start()
                } else {
                    // Otherwise the write is deferred until the user answers the permission
                    // dialog.
                    val act = activity
                    // Without an activity no dialog can be shown, so the save answers "denied".
                    if (act == null) { result.success("denied"); return }
                    if (saveResult != null) { result.error("in_progress", "a save permission request is already in progress", null); return }
                    saveResult = result
                    // The deferred write replies through the captured result directly, because
                    // saveResult is already cleared when it runs.
                    val runSave = Runnable {
                        Thread {
                            val out = try { write() ?: "failed" } catch (e: Throwable) { "failed" }
                            mainHandler.post { result.success(out) }
                        }.start()
                    }
                    pendingSave = { runSave.run() }
                    // SAVE_REQUEST_CODE routes the answer to the save branch of
                    // onRequestPermissionsResult.
                    @Suppress("DEPRECATION")
                    act.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), SAVE_REQUEST_CODE)
                }
            }
            "albums" -> {
                val ctx = appContext
                if (ctx == null) { result.error("no_context", "no application context", null); return }

                val filesUri = MediaStore.Files.getContentUri("external")

                // Any filter other than "image" or "video" counts both kinds.
                val filter = call.argument<String>("filter") ?: "any"
                val list = mutableListOf<Map<String, Any?>>()

                // Built-in "Recents" pseudo-album, listed first.
                val recentCount = countAssets(ctx, filter, bucketId = null)
                // Recents is left out when nothing matches the filter; its cover kind comes from
                // the newest match across all buckets.
                if (recentCount > 0) list.add(mapOf(
                    "id" to RECENTS_ALBUM_ID,
                    "name" to "Recents",
                    "count" to recentCount,
                    "cover_kind" to getCoverKind(ctx, filter, bucketId = null),
                ))

                // Real albums (MediaStore buckets) in order of their newest asset, each counted by its own query.
                val bucketNames = mutableMapOf<Long, String?>()
                // probe filters by type only, so the query sees every matching row in every
                // bucket, newest added first.
                val probe = buildAssetSelection(filter, bucketId = null)
                ctx.contentResolver.query(
                    filesUri, arrayOf(MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME),
                    probe.first, probe.second,
                    "${MediaStore.Files.FileColumns.DATE_ADDED} DESC",
                )?.use { cursor ->
                    val idIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
                    val nameIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
                    while (cursor.moveToNext()) {
                        // Rows without a bucket id are skipped.
                        if (idIdx < 0 || cursor.isNull(idIdx)) continue
                        val bid = cursor.getLong(idIdx)
                        // Only the first row seen per bucket is kept, and mutableMapOf is a
                        // LinkedHashMap, so buckets end up ordered by their newest DATE_ADDED. For
                        // example, rows from buckets 7, 3, 7, 9 give the order 7, 3, 9.
                        if (bid in bucketNames) continue
                        bucketNames[bid] = if (nameIdx >= 0) cursor.getString(nameIdx) else null
                    }
                }

                // Each listed bucket costs two more queries, one for the count and one for the
                // cover.
                for ((bid, name) in bucketNames) {
                    // Buckets without a non-blank name are dropped, although their assets still
                    // count toward Recents.
                    if (name == null || name.isBlank()) continue
                    val cnt = countAssets(ctx, filter, bucketId = bid)
                    if (cnt == 0) continue
                    val coverKind = getCoverKind(ctx, filter, bucketId = bid)
                    // Bucket ids go to Dart as strings so they share the id field with "recents";
                    // assets parses them back with toLongOrNull.
                    list.add(mapOf("id" to bid.toString(), "name" to name, "count" to cnt, "cover_kind" to coverKind))
                }
                result.success(list)
            }

            "assets" -> {
                val ctx = appContext
                if (ctx == null) { result.error("no_context", "no application context", null); return }
                // A missing or non-numeric albumId gives a null bucket below, which means no
                // per-bucket narrowing, the same as Recents.
                val albumId = call.argument<String>("albumId")
                val filter = call.argument<String>("filter") ?: "any"
                // start and end form a half-open window over the merged, newest-first list; for
                // example, start 40 and end 60 return items 40 to 59.
                val start = call.argument<Number>("start")?.toInt() ?: 0
                val end = call.argument<Number>("end")?.toInt() ?: 0
                // limit is end minus start, floored at 0, so end <= start returns an empty list
                // without querying.
                val limit = maxOf(0, end - start)
                if (limit == 0) { result.success(emptyList<Map<String, Any?>>()); return }

                // RECENTS_ALBUM_ID (not a real bucket id) means no per-bucket narrowing.
                val bucketId = if (albumId == RECENTS_ALBUM_ID) null else albumId?.toLongOrNull()

                // Each type contributes its newest `end` rows; the merged list is windowed below.
                val rows = mutableListOf<Map<String, Any?>>()
                // Each table is asked for its newest end rows rather than limit, because the
                // window is cut from the merge of both. For example, start 20 and end 30 fetch up
                // to 30 images and 30 videos, sort them, and keep positions 20 to 29.
                if (filter == "image" || filter == "any") {
                    rows.addAll(queryAssets(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image", bucketId, end))
                }
                if (filter == "video" || filter == "any") {
                    rows.addAll(queryAssets(ctx, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video", bucketId, end))
                }

                // Persisted Photo Picker Uris are merged into Recents; unreadable ones are dropped and released.
                if (bucketId == null) {
                    // The stored set is read in insertion order, oldest pick first.
                    val pickerUris = loadPickerUris(ctx)
                    val pickerRows: List<Map<String, Any?>> = if (pickerUris.isNotEmpty()) {
                        val pickerProjection = arrayOf(
                            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.WIDTH,
                            MediaStore.Files.FileColumns.HEIGHT, MediaStore.Files.FileColumns.DATE_ADDED,
                            MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Files.FileColumns.MIME_TYPE,
                            MediaStore.Files.FileColumns.DURATION,
                        )
                        val resolvedPickerRows = mutableListOf<Map<String, Any?>>()
                        val stalePickerUris = mutableListOf<String>()
                        for (uriString in pickerUris) {
                            // Resolution stops once end rows have been kept, so later stored Uris
                            // are neither queried nor pruned on this call.
                            if (resolvedPickerRows.size >= end) break
                            // An unparsable string is treated as stale.
                            val uri = try { Uri.parse(uriString) } catch (e: Throwable) {
                                stalePickerUris.add(uriString); continue
                            }
                            // A SecurityException counts as stale; other exceptions propagate out
                            // of the handler.
                            val row = try {
                                ctx.contentResolver.query(uri, pickerProjection, null, null, null)?.use { cursor ->
                                    if (cursor.moveToFirst()) assetRow(cursor, uri) else null
                                }
                            } catch (e: SecurityException) { null }
                            // A null cursor or an empty cursor also marks the Uri as stale.
                            if (row == null) {
                                stalePickerUris.add(uriString)
                            } else {
                                // assetRow sets the kind from the MIME type, so it is always
                                // "image" or "video" here.
                                val kind = row["kind"] as String
                                // Rows the filter rejects are not stale and stay stored.
                                val keep = when (filter) {
                                    "image" -> kind == "image"
                                    "video" -> kind == "video"
                                    else -> true
                                }
                                if (keep) resolvedPickerRows.add(row)
                            }
                        }
                        // The pruned set is written back before the grants are released; a failure
                        // to release is ignored.
                        if (stalePickerUris.isNotEmpty()) {
                            pickerUris.removeAll(stalePickerUris.toSet())
                            savePickerUris(ctx, pickerUris)
                            for (uri in stalePickerUris) {
                                runCatching {
                                    ctx.contentResolver.releasePersistableUriPermission(Uri.parse(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                }
                            }
                        }
                        resolvedPickerRows
                    } else {
                        emptyList()
                    }
                    rows.addAll(pickerRows)
                }

                // created_ms is in milliseconds for all three sources, so images, videos and
                // picker rows interleave. The sort is stable, so ties keep image, then video, then
                // picker order.
                rows.sortByDescending { it["created_ms"] as Long }
                // drop then take applies the window; when start is past the end of the list, an
                // empty list is returned.
                result.success(rows.drop(start).take(limit))
            }
            "thumbnail" -> {
                val context = appContext
                if (context == null) {
                    result.error("no_context", "no application context", null)
                    return
                }

                val assetIdStr = call.argument<String>("assetId")
                if (assetIdStr == null) {
                    result.error("bad_args", "missing assetId", null)
                    return
                }

                // sizePx is the edge of the requested square; a missing value becomes 0 and is
                // rejected.
                val sizePx = call.argument<Number>("sizePx")?.toInt() ?: 0
                if (sizePx <= 0) {
                    result.error("bad_args", "sizePx must be > 0", null)
                    return
                }

                // Only content Uris pass, so the ids returned by assets are accepted as they are.
                val uri: Uri? = runCatching { Uri.parse(assetIdStr) }.getOrNull()
                    ?.takeIf { it.scheme == ContentResolver.SCHEME_CONTENT }
                if (uri == null) {
                    result.error("bad_args", "assetId is not a content URI", null)
                    return
                }

                val bitmap = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The reply reports the width and height of the bitmap actually returned,
                        // which need not equal sizePx.
                        context.contentResolver.loadThumbnail(uri, Size(sizePx, sizePx), null)
                    } else {
                        // Pre-Q fallback: decode the full asset, without scaling to the requested size.
                        context.contentResolver.openInputStream(uri)?.use({ BitmapFactory.decodeStream(it) })
                    }
                } catch (t: Throwable) {
                    result.error("thumbnail_failed", t.message, null)
                    return
                }

                // Pre-Q decoding can return null, and openInputStream can return null too; both
                // cases end here.
                if (bitmap == null) {
                    result.error("decode_failed", "could not decode bitmap", null)
                    return
                }

                try {
                    val out = ByteArrayOutputStream()
                    // Encoded as JPEG at quality 85 whatever the source format, so any
                    // transparency is lost.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
                    val bytes = out.toByteArray()
                    // The standard codec delivers the ByteArray to Dart as a Uint8List.
                    result.success(mapOf("bytes" to bytes, "width" to bitmap.width, "height" to bitmap.height))
                } catch (t: Throwable) {
                    result.error("thumbnail_failed", t.message, null)
                }
            }
            // Copies a content:// asset out to app cache as a real file and returns its path.
            "resolveFile" -> {
                val context = appContext
                if (context == null) {
                    result.error("no_context", "no application context", null)
                    return
                }

                val assetIdStr = call.argument<String>("assetId")
                if (assetIdStr == null) {
                    result.error("bad_args", "missing assetId", null)
                    return
                }

                // Only content:// Uris are accepted.
                val uri: Uri? = runCatching { Uri.parse(assetIdStr) }.getOrNull()
                    ?.takeIf { it.scheme == ContentResolver.SCHEME_CONTENT }
                if (uri == null) {
                    result.error("bad_args", "assetId is not a content URI", null)
                    return
                }

                try {
                    // When no display name is found, the name falls back to the Uri's trailing id.
                    // parseId throws if that segment is not numeric, and the outer catch turns
                    // this into resolve_failed.
                    val (fileNameOrNull, mime) = queryDisplayInfo(context, uri)
                    val rawName = fileNameOrNull ?: ContentUris.parseId(uri).toString()
                    // Characters not allowed in file names on common filesystems become
                    // underscores; for example, "a/b:c.jpg" becomes "a_b_c.jpg".
                    val safeName = rawName.replace(Regex("[\\\\/:*?\"<>|]"), "_")
                    // The extension from the MIME type takes precedence over the name's own; for
                    // example, image/heif gives "heic".
                    val extension = mime?.let { extensionForMime(it) } ?: safeName.substringAfterLast('.', "")
                    // Each asset gets its own folder, named after its encoded Uri, so assets that share
                    // a display name do not share a copy.
                    val dir = File(context.cacheDir, "ux_gallery/" + Uri.encode(uri.toString())).apply { mkdirs() }

                    // Cached by asset and display name: a non-empty existing copy is returned as is.
                    val named = if (extension.isNotEmpty() && !safeName.endsWith(".$extension")) "$safeName.$extension" else safeName
                    // The extension is appended only when the name does not already end with it.
                    // For example, "IMG_1" with image/jpeg becomes "IMG_1.jpg", and "photo.heic"
                    // with image/heif stays as it is.
                    val dest = File(dir, named)
                    // An empty file is written again.
                    if (dest.exists() && dest.length() > 0) {
                        result.success(dest.absolutePath)
                        return
                    }

                    try {
                        // Copied in 16 KiB chunks; a null stream is turned into an exception so
                        // the cleanup below runs.
                        context.contentResolver.openInputStream(uri)?.use { input ->
                            dest.outputStream().use { output ->
                                val buf = ByteArray(16 * 1024)
                                while (true) {
                                    val n = input.read(buf)
                                    if (n <= 0) break
                                    output.write(buf, 0, n)
                                }
                            }
                        } ?: throw IllegalArgumentException("openInputStream returned null for $uri")
                    } catch (t: Throwable) {
                        // A partial copy is not kept, so a later call copies the asset again.
                        dest.delete()
                        // Rethrown to the outer catch, which answers resolve_failed with the
                        // exception's message.
                        throw t
                    }

                    result.success(dest.absolutePath)
                } catch (t: Throwable) {
                    result.error("resolve_failed", t.message, null)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Handles the save and read permission codes and returns false for any other code, leaving it
     * to other listeners.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ): Boolean {
        if (requestCode == SAVE_REQUEST_CODE) {
            // With no pending save the event is still claimed, and nothing is answered.
            val res = saveResult ?: return true
            val save = pendingSave
            // Both fields are cleared before the save runs, so a new save can be requested while
            // this one copies.
            saveResult = null
            pendingSave = null
            // Only the first grant result is checked, since a single permission was requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && save != null) {
                save()
            } else {
                res.success("denied")
            }
            return true
        }

        if (requestCode != REQUEST_CODE) return false
        val res = permissionResult ?: return true
        permissionResult = null
        // Replies with the state read again rather than with grantResults, so a partial grant on
        // Android 14 comes back as "limited".
        res.success(permissionState())
        return true
    }

    /**
     * Handles only PICKER_REQUEST_CODE; every path that claims the code answers the pending reply
     * with null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != PICKER_REQUEST_CODE) return false
        val res = pickerResult ?: return true
        pickerResult = null
        val ctx = appContext
        if (resultCode == Activity.RESULT_OK && data != null && ctx != null) {
            val picked = mutableListOf<Uri>()
            // Several picks arrive in clipData and a single pick in data.
            val clipData = data.clipData
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    picked.add(clipData.getItemAt(i).uri)
                }
            } else {
                data.data?.let { picked.add(it) }
            }
            for (uri in picked) {
                try {
                    // Persisting the read grant keeps the Uri readable after the app restarts; a
                    // Uri whose grant cannot be persisted is stored anyway.
                    ctx.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e: SecurityException) {
                    // The grant may not be persistable; the Uri is still stored.
                }
            }
            if (picked.isNotEmpty()) {
                // The set is ordered oldest first; picking an already stored Uri again does not
                // move it, because adding to a LinkedHashSet keeps the original position.
                val stored = loadPickerUris(ctx)
                for (uri in picked) {
                    stored.add(uri.toString())
                }
                // Keep at most MAX_PICKER_URIS, dropping and releasing the oldest.
                if (stored.size > MAX_PICKER_URIS) {
                    // Example: 390 stored plus 20 new gives 410, so the 10 oldest are removed and
                    // their grants released.
                    val excess = stored.size - MAX_PICKER_URIS
                    val iterator = stored.iterator()
                    repeat(excess) {
                        val dropped = iterator.next()
                        iterator.remove()
                        try {
                            ctx.contentResolver.releasePersistableUriPermission(Uri.parse(dropped), Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        } catch (e: SecurityException) {
                            // Nothing was held for this Uri.
                        }
                    }
                }
                savePickerUris(ctx, stored)
                // Tells the Dart listener directly that the asset list changed.
                changesSink?.success(null)
            }
        }
        // Cancelled, empty or context-less picks still reply null.
        res.success(null)
        return true
    }

    /**
     * Returns false while no application context is attached.
     */
    private fun hasPermission(perm: String): Boolean {
        val ctx = appContext ?: return false
        return ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Maps the runtime grants to "granted", "limited" or "notDetermined"; "denied" never comes
     * from here, only from the detach and save paths.
     */
    private fun permissionState(): String {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                val partial = hasPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                val full = hasPermission(Manifest.permission.READ_MEDIA_IMAGES) &&
                        hasPermission(Manifest.permission.READ_MEDIA_VIDEO)
                // Full access outranks partial access; on 14+ the user-selected grant alone gives
                // "limited".
                return if (full) "granted" else if (partial) "limited" else "notDetermined"
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                val granted = hasPermission(Manifest.permission.READ_MEDIA_IMAGES) &&
                        hasPermission(Manifest.permission.READ_MEDIA_VIDEO)
                return if (granted) "granted" else "notDetermined"
            }
            else -> {
                @Suppress("DEPRECATION")
                return if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) "granted" else "notDetermined"
            }
        }
    }

    /**
     * Helpers used by the handlers; each takes its Context explicitly and keeps no state of its
     * own.
     */
    companion object {
        /**
         * Three distinct request codes keep the read-permission, picker and save callbacks apart.
         */
        private const val REQUEST_CODE = 3154
        private const val PICKER_REQUEST_CODE = 3155
        private const val SAVE_REQUEST_CODE = 3156

        // Photo Picker Uris, stored newline-separated in insertion order.
        private const val PICKER_PREFS = "ux_gallery_picker"
        private const val PICKER_KEY = "picker_uris"
        /**
         * Cap on stored picker Uris; onActivityResult drops the oldest ones beyond it.
         */
        private const val MAX_PICKER_URIS = 400
        // Id of the "Recents" pseudo-album, which spans every bucket.
        private const val RECENTS_ALBUM_ID = "recents"

        // Folder name for saved media: the app label with path separators replaced, else the package name.
        @JvmStatic
        fun getAppFolderName(context: Context): String {
            val pm = context.packageManager
            val labelRaw = context.applicationInfo.loadLabel(pm).toString()
            // Example: label "My/App" becomes "My_App"; a label that is blank after trimming gives
            // the package name instead.
            val pattern = java.util.regex.Pattern.compile("[\\\\/]")
            val matcher = pattern.matcher(labelRaw)
            val label = matcher.replaceAll("_").trim()
            return if (label.isEmpty()) context.packageName else label
        }

        /**
         * Counts matching Files rows by projecting only _ID and reading the cursor count; a null
         * cursor counts as 0.
         */
        fun countAssets(context: Context, filter: String, bucketId: Long?): Int {
            val selection = buildAssetSelection(filter, bucketId)
            val cursor = context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.Files.FileColumns._ID),
                selection.first,
                selection.second,
                null,
            )
            return cursor?.use { it.count } ?: 0
        }

        // The newest matching asset's kind, "image"/"video" (null if none), for an album's cover.
        fun getCoverKind(context: Context, filter: String, bucketId: Long?): String? {
            // Sorted by DATE_ADDED, while assets orders by date taken when positive, so the cover
            // kind follows the item added most recently.
            val selection = buildAssetSelection(filter, bucketId)
            val cursor = context.contentResolver.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE),
                selection.first,
                selection.second,
                "${MediaStore.Files.FileColumns.DATE_ADDED} DESC",
            )
            cursor?.use {
                if (it.moveToFirst()) {
                    // Column 0 is MEDIA_TYPE, the only column projected; any other media type
                    // gives null.
                    return when (it.getInt(0)) {
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> "image"
                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> "video"
                        else -> null
                    }
                }
            }
            return null
        }

        /**
         * Known types map to their usual extension, and image/heif shares "heic". Others use the
         * subtype, so image/avif gives "avif", and a string without '/' gives "bin".
         */
        fun extensionForMime(mime: String): String = when (mime) {
            "video/3gpp" -> "3gp"
            "video/webm" -> "webm"
            "image/heic" -> "heic"
            "image/heif" -> "heic"
            "image/jpeg" -> "jpg"
            "image/webp" -> "webp"
            "image/gif" -> "gif"
            "image/png" -> "png"
            "video/quicktime" -> "mov"
            "video/mp4" -> "mp4"
            else -> mime.substringAfter('/', "bin")
        }

        // Selection and arguments over the Files table for the filter and an optional bucket.
        fun buildAssetSelection(filter: String, bucketId: Long?): Pair<String, Array<String>> {
            // Values are bound through ? placeholders in args, not spliced into the SQL. For
            // example, filter "any" with bucket 5 gives "(media_type = ? OR media_type = ?) AND
            // bucket_id = ?" with the image type, the video type and "5".
            val clauses = mutableListOf<String>()
            val args = mutableListOf<String>()
            when (filter) {
                "image" -> { clauses.add("${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?"); args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString()) }
                "video" -> { clauses.add("${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?"); args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()) }
                else -> {
                    clauses.add("(${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?)")
                    args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
                    args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
                }
            }
            bucketId?.let { clauses.add("${MediaStore.Files.FileColumns.BUCKET_ID} = ?"); args.add(it.toString()) }
            return clauses.joinToString(" AND ") to args.toTypedArray()
        }

        // Up to `limit` newest rows of one type's table, optionally narrowed to a bucket. Newest is
        // by created_ms (DATE_TAKEN when positive, else DATE_ADDED), the order that "assets" merges by.
        fun queryAssets(context: Context, uri: Uri, kind: String, bucketId: Long?, limit: Int): ArrayList<Map<String, Any?>> {
            // DURATION is projected only for video; for images the duration in the row is null.
            val projection = mutableListOf(
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.HEIGHT, MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
            )
            if (kind == "video") {
                projection.add(MediaStore.Files.FileColumns.DURATION)
            }
            val clauses = mutableListOf<String>()
            val args = mutableListOf<String>()
            // With no bucket the selection is empty and is passed as null, which selects the whole
            // table.
            if (bucketId != null) {
                clauses.add("${MediaStore.Files.FileColumns.BUCKET_ID} = ?")
                args.add(bucketId.toString())
            }
            val selection = clauses.joinToString(" AND ")
            val rows = ArrayList<Map<String, Any?>>()
            // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, so the ORDER BY scales
            // DATE_ADDED by 1000 before comparing.
            context.contentResolver.query(
                uri, projection.toTypedArray(), selection.ifEmpty { null }, args.toTypedArray(),
                "CASE WHEN ${MediaStore.Images.ImageColumns.DATE_TAKEN} > 0 THEN ${MediaStore.Images.ImageColumns.DATE_TAKEN} " +
                    "ELSE ${MediaStore.Files.FileColumns.DATE_ADDED} * 1000 END DESC",
            )?.use { cursor ->
                val idIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                val widthIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH)
                val heightIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT)
                val dateTakenIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
                val dateAddedIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)
                val durationIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)
                var count = 0
                // The query has no LIMIT; the loop stops after limit rows, leaving the rest of the
                // cursor unread.
                while (count < limit && cursor.moveToNext()) {
                    val id = cursor.getLong(idIdx)
                    val width = if (widthIdx >= 0) cursor.getInt(widthIdx) else 0
                    val height = if (heightIdx >= 0) cursor.getInt(heightIdx) else 0
                    val duration = if (kind == "video" && durationIdx >= 0 && !cursor.isNull(durationIdx)) cursor.getLong(durationIdx) else null
                    // Example: DATE_TAKEN 0 and DATE_ADDED 1700 give created_ms 1700000; with both
                    // columns null or missing, it is 0.
                    val millis = if (dateTakenIdx >= 0 && !cursor.isNull(dateTakenIdx) && cursor.getLong(dateTakenIdx) > 0) {
                        cursor.getLong(dateTakenIdx)
                    } else if (dateAddedIdx >= 0 && !cursor.isNull(dateAddedIdx)) {
                        cursor.getLong(dateAddedIdx) * 1000
                    } else 0L
                    // The id is the table Uri with the row id appended, a content Uri that
                    // thumbnail and resolveFile accept.
                    rows.add(mapOf(
                        "id" to ContentUris.withAppendedId(uri, id).toString(),
                        "kind" to kind,
                        "duration_ms" to duration,
                        "width" to width,
                        "height" to height,
                        "created_ms" to millis,
                    ))
                    count++
                }
            }
            return rows
        }

        // Returns the display name and the MIME type of a content Uri.
        fun queryDisplayInfo(context: Context, uri: Uri): Pair<String?, String?> {
            // A missing row or a null name leaves displayName null; getType may also return null.
            var displayName: String? = null
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && it.columnCount > 0 && !it.isNull(0)) displayName = it.getString(0)
            }
            return displayName to context.contentResolver.getType(uri)
        }

        /**
         * Returns a new mutable LinkedHashSet in stored order, skipping empty segments from the
         * split; callers change it and pass it to savePickerUris.
         */
        fun loadPickerUris(context: Context): LinkedHashSet<String> {
            val stored = context.getSharedPreferences(PICKER_PREFS, Context.MODE_PRIVATE).getString(PICKER_KEY, null)
                ?: return LinkedHashSet()
            return stored.split('\n').filter { it.isNotEmpty() }.toCollection(LinkedHashSet())
        }

        // Asset map for the cursor's current row; the kind comes from its MIME type.
        fun assetRow(cursor: Cursor, uri: Uri): Map<String, Any?> {
            val widthIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH)
            val heightIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT)
            val dateTakenIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
            val dateAddedIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)
            val mimeIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)
            val durationIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION)
            val mime = if (mimeIdx >= 0 && !cursor.isNull(mimeIdx)) cursor.getString(mimeIdx) else null
            // A missing MIME type, or any type that is not video, is treated as image.
            val kind = if (mime != null && mime.startsWith("video/")) "video" else "image"
            val width = if (widthIdx >= 0 && !cursor.isNull(widthIdx)) cursor.getInt(widthIdx) else 0
            val height = if (heightIdx >= 0 && !cursor.isNull(heightIdx)) cursor.getInt(heightIdx) else 0
            val duration = if (kind == "video" && durationIdx >= 0 && !cursor.isNull(durationIdx)) cursor.getLong(durationIdx) else null
            val millis = if (dateTakenIdx >= 0 && !cursor.isNull(dateTakenIdx) && cursor.getLong(dateTakenIdx) > 0) {
                cursor.getLong(dateTakenIdx)
            } else if (dateAddedIdx >= 0 && !cursor.isNull(dateAddedIdx)) {
                1000 * cursor.getLong(dateAddedIdx)
            } else 0L
            // The id is the picker Uri itself, so the stale check, the thumbnail and resolveFile
            // all use the same string.
            return mapOf(
                "id" to uri.toString(),
                "kind" to kind,
                "duration_ms" to duration,
                "width" to width,
                "height" to height,
                "created_ms" to millis,
            )
        }

        // The first free file in dir for name, trying "name (1).ext", "name (2).ext", ... on clashes.
        @JvmStatic
        fun uniqueFile(dir: File, name: String): File {
            // A dot at index 0 counts as part of the base. For example, ".nomedia" becomes
            // ".nomedia (1)", and "a.jpg" becomes "a (1).jpg", then "a (2).jpg".
            val dot = name.lastIndexOf('.')
            val base = if (dot > 0) name.substring(0, dot) else name
            val ext = if (dot > 0) name.substring(dot) else ""
            var file = File(dir, name)
            var n = 1
            while (file.exists()) {
                file = File(dir, "$base ($n)$ext")
                n++
            }
            return file
        }

        /**
         * commit writes synchronously, so a loadPickerUris call made right afterwards sees the new
         * list.
         */
        fun savePickerUris(context: Context, uris: Set<String>) {
            context.getSharedPreferences(PICKER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(PICKER_KEY, uris.joinToString("\n")).commit()
        }
    }
}
