/*
 * Connects a Flutter method channel named "ux/file" to Android file work: picking a document and
 * copying it into the cache, sharing and opening files through FileProvider content URIs, saving a
 * copy, and grabbing video frames as PNG bytes. Attaching to the engine sets up the context and
 * channel, and attaching to an activity registers this object for activity-result and permission
 * callbacks. Pick and permission-gated save are asynchronous: the handler parks its Result in a
 * pending field, and the matching callback takes it out and completes it. Each pending field
 * allows one request at a time; a second request gets "in_progress", and detaching from the
 * activity completes any leftovers.
 */
package app.audio;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.media3.exoplayer.VideoThumbnailsTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

/**
 * One instance serves as engine plugin, channel handler and listener for both activity callbacks,
 * so all share the fields below.
 */
public final class FilePlugin implements PluginLifecycle,
        MethodCallHandler,
        ActivityResultListener,
        RequestPermissionsResultListener {

    /**
     * Callbacks from the binding reach every registered listener, so these codes pick out this
     * plugin's requests; other codes make the listeners return false.
     */
    private static final int REQUEST_CODE_PICK = 3153;
    private static final int REQUEST_CODE_SAVE_PERMISSION = 3157;

    /**
     * Application context, set on engine attach and cleared on detach; handlers that need it check
     * for null first.
     */
    public Context context;
    public MethodChannel channel;
    public ActivityPluginBinding activityBinding;
    /**
     * Null between activity detach and reattach; handlers copy it to a local before use so a
     * concurrent clear can't null it mid-call.
     */
    public Activity activity;
    /**
     * Non-null while a document picker is open; it is completed and cleared by onActivityResult or
     * onDetachedFromActivity.
     */
    public MethodChannel.Result pendingPickResult;
    /**
     * Non-null while a WRITE_EXTERNAL_STORAGE request is pending; set and cleared together with
     * pendingPermissionAction.
     */
    public MethodChannel.Result pendingSaveResult;
    /**
     * Action to run if the permission is granted; it already holds the same Result as
     * pendingSaveResult and is dropped unrun on denial or detach.
     */
    public SaveMediaCallable pendingPermissionAction;

    // file extensions (without leading dot) that should be served as text/plain
    // when the OS doesn't know them.
    public static final LinkedHashSet<String> TEXT_EXTENSIONS = new LinkedHashSet<>(Arrays.asList(
            // mobile dev — dart, swift, kotlin, java
            "dart", "swift", "kt", "kts", "java", "scala", "groovy",
            // scripting — py/rb/php/sh, ts/jsx
            "py", "rb", "php", "pl", "sh", "bash", "zsh", "fish",
            "ts", "tsx", "jsx", "mjs", "cjs",
            // systems/other langs
            "go", "rs", "c", "h", "cpp", "hpp", "cc", "hh", "m", "mm",
            "lua", "tcl", "r", "ex", "exs", "elm", "hs", "clj", "cljs", "scm",
            "proto", "thrift", "sql",
            // config
            "yml", "yaml", "toml", "ini", "conf", "cfg", "env", "properties",
            // build/text artifacts
            "gradle", "lock", "diff", "patch",
            // docs / text fallback
            "md", "markdown", "log", "txt"
    ));

    // ===========================================================
    // engine lifecycle
    // ===========================================================

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The application context outlives any activity, so FileProvider lookups and the content
        // resolver keep working between activity attachments.
        this.context = binding.getApplicationContext();
        // The Dart side must create its channel with this same name for calls to arrive here.
        channel = new MethodChannel(binding.getBinaryMessenger(), "ux/file");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Unhooks the handler so the engine stops sending calls to an instance whose context is
        // about to be cleared.
        if (channel != null) channel.setMethodCallHandler(null);
        channel = null;
        context = null;
    }

    // ===========================================================
    // activity lifecycle
    // ===========================================================

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.activity = binding.getActivity();
        this.activityBinding = binding;
        // Registering is what makes onRequestPermissionsResult and onActivityResult get called for
        // this plugin at all.
        binding.addRequestPermissionsResultListener(this);
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        // Listeners are removed while the binding is still held, before the reference is dropped.
        if (activityBinding != null) activityBinding.removeRequestPermissionsResultListener(this);
        if (activityBinding != null) activityBinding.removeActivityResultListener(this);
        activityBinding = null;
        activity = null;
        // complete any pending results with a null/denied so the dart side
        // doesn't hang on a never-completing future.
        if (pendingPickResult != null) { pendingPickResult.success(null); }
        // Cleared after completing so a late activity result finds nothing pending and just
        // returns true.
        pendingPickResult = null;
        if (pendingSaveResult != null) { pendingSaveResult.success("denied"); }
        pendingSaveResult = null;
        // The saved action is discarded without running; its reply was already sent as "denied"
        // above.
        pendingPermissionAction = null;
    }

    // ===========================================================
    // MethodChannel
    // ===========================================================

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A switch on a null String throws, so a null method name is answered before the switch.
        if (call.method == null) { result.notImplemented(); return; }
        switch (call.method) {
            case "beginScopedAccess": {
                // no scoped access on android; return the path back if present.
                String path = call.argument("path");
                // With a path, the reply is a one-entry map {"path": path}; without one, it is
                // null.
                if (path == null) result.success(null);
                else {
                    java.util.Map<String, Object> scope = new java.util.HashMap<>();
                    scope.put("path", path);
                    result.success(scope);
                }
                break;
            }
            case "endScopedAccess": {
                result.success(null);
                break;
            }
            case "pick":        handlePick(call, result); break;
            case "share":       handleShare(call, result); break;
            case "open":        handleOpen(call, result); break;
            case "showInFolder": {
                // not supported on android; always reports false.
                result.success(false);
                break;
            }
            case "saveCopy": handleSaveCopy(call, result); break;
            case "videoThumbnail": handleVideoThumbnail(call, result); break;
            case "videoThumbnails": {
                String path            = call.argument("path");
                List<Number> tsMsAny   = call.argument("timestampsMs");
                Number maxWidthNum     = call.argument("maxWidth");
                // maxWidth defaults to 128 when absent; the remaining arguments are checked before
                // any thread is started.
                int maxWidth           = (maxWidthNum != null) ? maxWidthNum.intValue() : 128;

                if (path == null) { result.error("bad_args", "path is required", null); return; }
                if (tsMsAny == null) { result.error("bad_args", "timestampsMs is required", null); return; }

                // The task receives a main-looper Handler plus the result, and this case leaves
                // the reply to the task.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                new Thread(new VideoThumbnailsTask(tsMsAny, path, this, maxWidth, mainHandler, result)).start();
                break;
            }
            default:            result.notImplemented();
        }
    }

    /**
     * Pulls one frame at atMs, then transforms it onto a canvas or downscales it, encodes it as
     * PNG and replies {png, width, height}, or null when no frame exists.
     */
    private void handleVideoThumbnail(MethodCall call, MethodChannel.Result result) {
        String path = call.argument("path");
        if (path == null) { result.error("bad_args", "path is required", null); return; }

        Number atMsNumber = call.argument("atMs");
        // atMs is in milliseconds and defaults to 0; getFrameAtTime below takes microseconds, so
        // 1500 ms becomes 1,500,000 µs.
        long atMs = atMsNumber != null ? atMsNumber.longValue() : 0L;
        Number maxWidthNumber = call.argument("maxWidth");
        // A null maxWidth means the plain path returns the frame at full size.
        Integer maxWidth = maxWidthNumber != null ? maxWidthNumber.intValue() : null;

        // when transform + outWidth + outHeight are present, paint frame +
        // optional overlay into an outWidth x outHeight canvas using the
        // 9-element matrix.
        List<Number> transformValues = call.argument("transform");
        Number outWidthNum  = call.argument("outWidth");
        Number outHeightNum = call.argument("outHeight");
        String overlayPath  = call.argument("overlayPath");
        Number maxLongestN  = call.argument("maxLongest");

        ArrayList<Double> transform;
        // Copies the numbers into doubles; a missing transform stays null and rules out the canvas
        // path.
        if (transformValues != null) {
            transform = new java.util.ArrayList<>(transformValues.size());
            for (Number n : transformValues) transform.add(n.doubleValue());
        } else {
            transform = null;
        }
        final Integer outWidth   = outWidthNum  != null ? outWidthNum.intValue()  : null;
        final Integer outHeight  = outHeightNum != null ? outHeightNum.intValue() : null;
        final Integer maxLongest = maxLongestN != null ? maxLongestN.intValue() : null;

        // The retriever is released in the outer finally whether extraction succeeds, returns null
        // or throws.
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            // closest sync frame is fine for thumbnails; exact isn't necessary.
            Bitmap frame = r.getFrameAtTime(atMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // A missing frame is a normal null reply, not an error.
            if (frame == null) { result.success(null); return; }

            // The canvas path is taken only when transform has exactly 9 values and both outWidth
            // and outHeight are given; a 6-value transform with sizes falls through to the
            // maxWidth choice.
            Bitmap bitmap = (transform != null && transform.size() == 9 && outWidth != null && outHeight != null)
                ? transformBitmap(frame, transform, outWidth, outHeight, overlayPath, maxLongest)
                : (maxWidth != null ? downscaleBitmap(frame, maxWidth) : frame);

            try {
                java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] png = bos.toByteArray();

                Map<String, Object> out = new LinkedHashMap<>();
                out.put("png", png);
                out.put("width", bitmap.getWidth());
                out.put("height", bitmap.getHeight());
                result.success(out);
            } finally {
                // bitmap can be the same object as frame (no transform, or downscaleBitmap
                // returned its input), so it is recycled separately only when distinct.
                if (bitmap != frame) bitmap.recycle();
                frame.recycle();
            }
        } catch (Throwable t) {
            // Any failure, including setDataSource on an unreadable path, becomes one
            // decode_failed error.
            result.error("decode_failed", "could not extract frame: " + t.getMessage(), null);
        } finally {
            // Errors from release are swallowed so they can't replace the reply already sent.
            try { r.release(); } catch (Throwable ignored) {}
        }
    }

    // paints a [width x height] canvas: base bitmap under the supplied 3x3
    // matrix (row-major), optionally with an overlay png on top.
    // overlay is decoded, drawn 1:1, then recycled.
    public static Bitmap transformBitmap(Bitmap input, ArrayList<Double> transform,
                                         int width, int height, String overlayPath,
                                         Integer maxLongest) {
        // maxLongest caps the *longest side* of the output. compute a uniform
        // scale factor to apply to width/height BEFORE painting, so transform matrix
        // is still applied at full fidelity (no double-resize).
        float scale = 1.0f;
        // Example: width 2000, height 1000, maxLongest 500 gives longest 2000 and scale 0.25, so
        // the output is 500 x 250; with maxLongest 3000 the scale stays 1.
        if (maxLongest != null) {
            int longest = Math.max(width, height);
            if (longest > maxLongest) scale = (float) maxLongest / (float) longest;
        }
        float scaledWidth = width * scale;
        // Math.round of NaN returns 0, so NaN is rejected with an exception here instead of
        // turning into a size.
        if (Float.isNaN(scaledWidth)) throw new IllegalArgumentException("Cannot round NaN value.");
        // max(1, ...) keeps each side at least one pixel, since createBitmap rejects zero sizes.
        int outW = Math.max(1, Math.round(scaledWidth));
        float scaledHeight = height * scale;
        if (Float.isNaN(scaledHeight)) throw new IllegalArgumentException("Cannot round NaN value.");
        int outH = Math.max(1, Math.round(scaledHeight));

        // A new ARGB_8888 bitmap starts fully transparent, so areas the matrix leaves uncovered
        // stay transparent.
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        // The canvas first scales from the requested width x height to outW x outH (the c.scale
        // call below), so the matrix can stay in full-size coordinates.
        Canvas c = new Canvas(out);
        // when scaling, scale the canvas not the matrix itself - simpler.
        c.scale(outW / (float) width, outH / (float) height);

        Matrix m = new Matrix();
        float[] mv = new float[transform.size()];
        int i = 0;
        for (double v : transform) mv[i++] = (float) v;
        // Matrix.setValues reads nine floats in row-major order; the size check before this call
        // guarantees exactly nine.
        m.setValues(mv);
        // Concatenated after the scale, so each point is moved by the matrix first and then shrunk
        // by the canvas scale.
        c.concat(m);

        // Filtering smooths the frame when the matrix scales or rotates it.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Drawn at the origin, so position, rotation and size all come from the matrix.
        c.drawBitmap(input, 0, 0, p);

        if (overlayPath != null) {
            // decodeFile returns null for a missing or undecodable file, and the overlay is then
            // skipped without error; when drawn, it gets the same matrix and scale as the frame.
            Bitmap ov = BitmapFactory.decodeFile(overlayPath);
            if (ov != null) {
                try {
                    c.drawBitmap(ov, 0, 0, p);
                } finally {
                    ov.recycle();
                }
            }
        }
        // The caller owns the returned bitmap and recycles it after encoding.
        return out;
    }

    // ===========================================================
    // open — send a file to another app via VIEW intent.
    // ===========================================================

    private void handleOpen(MethodCall call, MethodChannel.Result result) {
        // Checks run in order: context, activity, path; the first failure is the reply.
        if (context == null) { result.error("no_context", "no application context", null); return; }
        Activity act = activity;
        if (act == null) { result.error("no_activity", "plugin not attached to an activity", null); return; }
        String path = call.argument("path");
        if (path == null) { result.error("bad_args", "path is required", null); return; }

        // An explicit type is kept unless it is blank or application/octet-stream; otherwise the
        // extension decides.
        String mime = resolveMimeType(call.argument("mimeType"), path);

        Uri uri;
        try {
            // The authority must match a FileProvider declared by the app; getUriForFile throws
            // IllegalArgumentException for files outside its configured paths.
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".ux.fileprovider", new File(path));
        } catch (IllegalArgumentException iae) {
            result.error("bad_path", "file is outside FileProvider paths: " + iae.getMessage(), null);
            return;
        }

        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, mime);
        // The read grant lets the receiving app open the content URI; NEW_TASK starts it in its
        // own task.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // true means an app was launched, not that it could display the file.
            act.startActivity(view);
            result.success(true);
        } catch (ActivityNotFoundException nf) {
            // no installed app can handle this mime type (e.g. a csv with no
            // spreadsheet app installed); report false.
            result.success(false);
        }
    }

    /**
     * Checks the file and its type, then either starts a save on a worker or first asks for
     * storage permission, depending on API level.
     */
    private void handleSaveCopy(MethodCall call, MethodChannel.Result result) {
        Context ctx = context;
        if (ctx == null) { result.error("no_context", "no application context", null); return; }

        String path = call.argument("path");
        if (path == null) { result.error("bad_args", "missing path", null); return; }

        File file = new File(path);
        // isFile is false for both missing paths and directories, and both give not_found.
        if (!file.isFile()) { result.error("not_found", "no file at path", null); return; }

        String mimeType = call.argument("mimeType");
        String mime = resolveMimeType(mimeType, path);
        if (mime.equals("*/*")) mime = "application/octet-stream";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29+: no storage permission check
            Handler handler = new Handler(Looper.getMainLooper());
            // The worker task gets a main-looper handler and the result, and the reply is left to
            // it.
            new Thread(new DownloadsSaveTask(ctx, handler, file, mime, result)).start();
        } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // below API 29, WRITE_EXTERNAL_STORAGE granted
            Handler handler = new Handler(Looper.getMainLooper());
            // Same hand-off as the Q+ branch, once the permission is already granted.
            new Thread(new DownloadsSaveTask(file, ctx, mime, handler, result)).start();
        } else {
            // below API 29, permission not granted: ask first
            Activity act = activity;
            // With no activity to show the prompt, the request is answered "denied" at once.
            if (act == null) { result.success("denied"); return; }
            // Only one permission request may be pending, since there is a single pair of pending
            // fields.
            if (pendingSaveResult != null) {
                result.error("in_progress", "a save permission request is already in progress", null);
                return;
            }
            // Both pending fields are set before requesting, so onRequestPermissionsResult finds
            // them when the answer arrives.
            pendingSaveResult = result;
            pendingPermissionAction = new SaveMediaCallable(this, ctx, file, mime, result);
            act.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_SAVE_PERMISSION);
        }
    }

    private void handleShare(MethodCall call, MethodChannel.Result result) {
        if (context == null) { result.error("no_context", "no application context", null); return; }
        Activity act = activity;
        if (act == null) { result.error("no_activity", "plugin not attached to an activity", null); return; }

        String path     = call.argument("path");
        String subject  = call.argument("title");
        String mime     = call.argument("mimeType");
        if (path == null) { result.error("bad_args", "path is required", null); return; }

        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".ux.fileprovider", new File(path));
        } catch (IllegalArgumentException iae) {
            result.error("bad_path", "file is outside FileProvider paths: " + iae.getMessage(), null);
            return;
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mime != null ? mime : "*/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // The title doubles as the subject extra and as the chooser title below; a null title is
        // simply left off.
        if (subject != null) send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(send, subject);
        // NEW_TASK is set on the chooser as well as the send intent.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(chooser);
        // true reports that the chooser was shown, not that anything was shared.
        result.success(true);
    }

    /**
     * Opens the system document picker; the reply comes later from onActivityResult.
     */
    private void handlePick(MethodCall call, MethodChannel.Result result) {
        Activity act = activity;
        if (act == null) { result.error("no_activity", "plugin not attached to an activity", null); return; }
        if (pendingPickResult != null) {
            result.error("in_progress", "a pick request is already in progress", null);
            return;
        }

        List<?> rawTypes = call.argument("mimeTypes");
        List<String> mimeTypes = null;
        if (rawTypes != null) {
            ArrayList<String> tmp = new ArrayList<>();
            // Non-string entries are dropped, and a list left empty counts as no filter.
            for (Object o : rawTypes) if (o instanceof String) tmp.add((String) o);
            mimeTypes = tmp.isEmpty() ? null : tmp;
        }

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // single mime type → setType. multiple → keep */* with EXTRA_MIME_TYPES.
        if (mimeTypes == null || mimeTypes.size() != 1) {
            intent.setType("*/*");
        } else {
            intent.setType(mimeTypes.get(0));
        }
        if (mimeTypes != null && mimeTypes.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES,
                    mimeTypes.toArray(new String[0]));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Set before starting so the result can be matched; reset at once if no picker exists.
        pendingPickResult = result;
        try {
            act.startActivityForResult(intent, REQUEST_CODE_PICK);
        } catch (ActivityNotFoundException nf) {
            pendingPickResult = null;
            result.error("no_picker", "no document picker available: " + nf.getMessage(), null);
        }
    }

    // ===========================================================
    // ActivityResultListener
    // ===========================================================

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes from other requests return false so other listeners can handle them.
        if (requestCode != REQUEST_CODE_PICK) return false;
        MethodChannel.Result res = pendingPickResult;
        // Nothing pending, for example after detach completed it, so the result is consumed and
        // ignored.
        if (res == null) return true;
        // Cleared before replying so a new pick can start right away.
        pendingPickResult = null;

        if (resultCode != Activity.RESULT_OK) {
            // user cancel — return null to the dart side.
            res.success(null);
            return true;
        }

        Uri uri = (data != null) ? data.getData() : null;
        if (uri == null) {
            // no data uri: treat as cancel rather than throwing.
            res.success(null);
            return true;
        }

        Context ctx = context;
        if (ctx == null) { res.error("no_context", "lost application context", null); return true; }

        // best-effort persistable read grant.
        try {
            // Failure is ignored; the copy below relies on the grant from the picker itself.
            ctx.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
            // some providers don't support persistable grants.
        }

        try {
            // The copy runs synchronously in this callback, so the reply waits until every byte is
            // written.
            Map<String, Object> picked = copyUriToCache(ctx, uri);
            res.success(picked);
        } catch (Throwable t) {
            res.error("copy_failed", "could not stream-copy URI to cache: " + t.getMessage(), null);
        }
        return true;
    }

    /**
     * streaming copy: writes the bytes behind a content:// URI into the
     * app's cache dir and returns path, name, mime type, size and the
     * original uri.
     */
    public static Map<String, Object> copyUriToCache(Context ctx, Uri uri) throws IOException {
        // Reads the name and size via OpenableColumns, streams the bytes to cache/ux_pick, and
        // returns a map describing the copy.
        ContentResolver cr = ctx.getContentResolver();

        // OpenableColumns: display name + size.
        String name = null;
        Long size = null;
        // try-with-resources closes only a non-null cursor, so a null query result just leaves
        // name and size unset.
        try (Cursor c = cr.query(uri,
                new String[]{ android.provider.OpenableColumns.DISPLAY_NAME,
                              android.provider.OpenableColumns.SIZE },
                null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int nameIdx = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
                // Null cells are skipped, leaving the defaults below to apply.
                if (nameIdx >= 0 && !c.isNull(nameIdx)) name = c.getString(nameIdx);
                int sizeIdx = c.getColumnIndex(android.provider.OpenableColumns.SIZE);
                if (sizeIdx >= 0 && !c.isNull(sizeIdx)) size = c.getLong(sizeIdx);
            }
        }
        // sanitize the name for the cache file: replace path separators and
        // other characters file systems reject.
        String safeName = (name != null ? name : "picked").replaceAll("[\\\\/:*?\"<>|]", "_");

        // May be null when the provider reports no type.
        String mime = cr.getType(uri);

        // timestamp prefix so two picks of the same filename don't collide.
        File outDir = new File(ctx.getCacheDir(), "ux_pick");
        //noinspection ResultOfMethodCallIgnored
        outDir.mkdirs();
        long unique = System.currentTimeMillis();
        // Example: display name "a/b:c.txt" gives "<millis>_a_b_c.txt"; a missing name gives
        // "<millis>_picked", while the map's "name" keeps the raw value, possibly null.
        File outFile = new File(outDir, unique + "_" + safeName);

        try (InputStream in = cr.openInputStream(uri)) {
            // A null stream is thrown as an exception, which onActivityResult reports as
            // copy_failed.
            if (in == null) throw new IllegalArgumentException("openInputStream returned null for " + uri);
            try (FileOutputStream out = new FileOutputStream(outFile)) {
                byte[] buf = new byte[8192];
                int n;
                long total = 0;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    total += n;
                }
                // The provider's size wins when present; otherwise the counted total is used, e.g.
                // 3 reads of 8192 plus one of 100 give 24676.
                if (size == null) size = total;
            }
        }

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("path", outFile.getAbsolutePath());
        result.put("name", name);
        result.put("mimeType", mime);
        result.put("size", size);
        // Always true: the returned path is the cache copy, never the original document.
        result.put("isTemporaryCopy", true);

        // stash the original uri string in bookmark.
        result.put("bookmark", uri.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The bookmark holds the original URI string as UTF-8 bytes.
        return result;
    }

    // ===========================================================
    // RequestPermissionsResultListener
    // ===========================================================

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        // Other codes return false so other listeners can handle them.
        if (requestCode != REQUEST_CODE_SAVE_PERMISSION) return false;
        MethodChannel.Result res = pendingSaveResult;
        // Nothing pending, for example after detach, so the callback is consumed and ignored.
        if (res == null) return true;

        SaveMediaCallable action = pendingPermissionAction;
        // Both fields are cleared before acting, so a new save request can begin immediately.
        pendingSaveResult = null;
        pendingPermissionAction = null;

        // An empty grantResults, as when the request is interrupted, counts as denied; on a grant,
        // the reply is left to the stored action.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && action != null) {
            action.invoke();
        } else {
            res.success("denied");
        }
        return true;
    }

    // ===========================================================
    // helpers
    // ===========================================================

    public static String resolveMimeType(String mime, String path) {
        // Example: ("application/octet-stream", "notes.dart") checks MimeTypeMap for "dart" and,
        // if it has no type, returns text/plain through TEXT_EXTENSIONS.
        if (mime != null && !isBlank(mime) && !mime.equals("application/octet-stream")) return mime;
        int dot = path.lastIndexOf('.');
        // A trailing dot ("file.") or no dot gives an empty extension, which skips the lookups.
        String ext = (dot >= 0 && dot < path.length() - 1)
                ? path.substring(dot + 1).toLowerCase(java.util.Locale.ROOT)
                : "";
        if (ext.length() > 0) {
            String t = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (t != null && !isBlank(t)) return t;
            if (TEXT_EXTENSIONS.contains(ext)) return "text/plain";
        }
        return mime != null ? mime : "*/*";
    }

    // true when the string is empty or only whitespace.
    private static boolean isBlank(String s) {
        // Both whitespace tests are used so that non-breaking spaces also count as blank; an empty
        // string is blank.
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) return false;
        }
        return true;
    }

    /**
     * Despite the name, maxWidth caps the longest side, so tall frames shrink too.
     */
    public static Bitmap downscaleBitmap(Bitmap src, int maxWidth) {
        int w = src.getWidth(), h = src.getHeight();
        int longest = Math.max(w, h);
        // Returns the same object when no scaling is needed, which is why callers compare identity
        // before recycling.
        if (longest <= maxWidth) return src;
        float ratio = (float) maxWidth / (float) longest;
        // Example: 1000 x 500 with maxWidth 100 gives ratio 0.1 and 100 x 50; truncation can reach
        // 0, so each side is raised to at least 1.
        int nw = (int)(w * ratio), nh = (int)(h * ratio);
        return Bitmap.createScaledBitmap(src, nw < 1 ? 1 : nw, nh < 1 ? 1 : nh, true);
    }
}
