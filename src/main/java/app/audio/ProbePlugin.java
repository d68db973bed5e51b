/*
 * Serves one of two Flutter method channels, chosen by kind: 0 answers image "size" and
 * "thumbnail" calls, and any other kind answers video "probe" calls. onMethodCall checks arguments
 * on the calling thread and answers "bad_args" at once. Valid work goes to this plugin's own
 * single-thread executor. If the executor rejects a job, as it does after onDetachedFromEngine
 * shuts it down, a ProbeFailureReply is posted through the main-looper handler. onAttachedToEngine
 * must run before any call can arrive, because it is what registers this handler on the channel.
 */
package app.audio;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import androidx.exifinterface.media.ExifInterface;
import kotlin.jvm.functions.Function0;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import probe.ProbeJob;
import tasks.PluginJob;
import threads.WorkerThreadFactory;

/**
 * Handles the "ux/image_probe" (kind 0) and "ux/video_probe" (kind 1) method
 * channels, running the work on a single background thread.
 */
public final class ProbePlugin implements PluginLifecycle, MethodChannel.MethodCallHandler {
    public final int kind;
    /**
     * Set in onAttachedToEngine and cleared in onDetachedFromEngine, so it is null outside that
     * span.
     */
    public MethodChannel channel;

    public final ExecutorService executor;

    public final Handler handler;

    /** Returns the EXIF rotation of the image in quarter turns (0-3). */
    public static int exifRotation(String path) {
        ExifInterface exifInterface = new ExifInterface(path);
        // A missing tag defaults to 1, the normal orientation, which maps to 0.
        int orientation = exifInterface.getAttributeInt("Orientation", 1);
        // Mapping: 3 gives 2; 5 and 6 give 1; 7 and 8 give 3; every other value, including 1, 2
        // and 4, gives 0. An odd result means a quarter turn, and callers swap width and height
        // for it.
        if (orientation != 3) {
            if (orientation != 5 && orientation != 6) {
                if (orientation != 7 && orientation != 8) {
                    return 0;
                }
                return 3;
            }
            return 1;
        }
        return 2;
    }

    /** Parses the metadata value as a base-10 int; null when absent or malformed. */
    public static Integer parseIntMetadata(MediaMetadataRetriever retriever, int key) {
        String metadataString = retriever.extractMetadata(key);
        if (metadataString == null) {
            return null;
        } else {
            int length = metadataString.length();
            if (length != 0) {
                // The value is built as a negative number so that Integer.MIN_VALUE, which has no
                // positive counterpart, can still be parsed; the sign is flipped at the end.
                int result = 0;
                boolean isNegative = false;
                int limit = -Integer.MAX_VALUE;
                int i = 0;
                char firstChar = metadataString.charAt(0);
                // Only characters below '0' are treated as a possible sign here. A lone sign
                // returns null, and any other leading non-digit fails in the digit loop. Example:
                // "-12" sets isNegative, starts at i = 1 and returns -12; "+7" returns 7.
                if (firstChar < '0') {
                    if (length == 1) {
                        return null;
                    } else {
                        if (firstChar != '+') {
                            if (firstChar != '-') {
                                return null;
                            } else {
                                isNegative = true;
                                limit = Integer.MIN_VALUE;
                            }
                        }
                        i = 1;
                    }
                }

                // multmin starts as a sentinel. The first time result falls below it, it is
                // replaced by limit / 10 and the test is repeated; any later fall below it means
                // the next multiply would overflow.
                int multmin = -59652323;
                while (i < length) {
                    int digit = Character.digit(metadataString.charAt(i), 10);
                    if (digit < 0) {
                        return null;
                    }

                    if (result < multmin) {
                        if (multmin != -59652323) {
                            return null;
                        }
                        multmin = limit / 10;
                        if (result < multmin) {
                            return null;
                        }
                    }
                    result *= 10;
                    // Rejects a digit that would pass the limit. Example: "2147483648" reaches
                    // -2147483640 after the multiply, which is below limit + 8 = -2147483639, so
                    // null is returned.
                    if (result < limit + digit) {
                        return null;
                    }
                    result -= digit;
                    ++i;
                }
                return isNegative ? result : -result;
            }
        }
        return null;
    }

    public static byte[] extractFrameBytes(MediaMetadataRetriever retriever, long atMs, Integer maxWidth) {
        // Converts milliseconds to microseconds, the unit getFrameAtTime takes.
        long timeUs = atMs * 1000L;
        Bitmap raw = null;
        try {
            // OPTION_CLOSEST_SYNC returns the sync frame nearest the given time, which may not be
            // the exact moment asked for; any failure here counts as no frame.
            raw = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Throwable ignored) {
            raw = null;
        }
        if (raw == null) {
            return null;
        }

        Bitmap scaled = raw;
        if (maxWidth != null && scaled.getWidth() > maxWidth) {

            // Keeps the aspect ratio. The product is computed in long so height times maxWidth
            // cannot overflow int, and the result is clamped to at least 1. Example: 1920x1080
            // with maxWidth 480 gives 270.
            int height = (int) ((long) scaled.getHeight() * maxWidth / scaled.getWidth()); int heightAtLeastOne = height < 1 ? 1 : height;
            scaled = Bitmap.createScaledBitmap(scaled, maxWidth, heightAtLeastOne, true);
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.PNG, 100, output);
            return output.toByteArray();
        } finally {
            // createScaledBitmap can return its input, so the scaled bitmap is recycled only when
            // it is a separate one; raw is recycled in every case, whether compress succeeded or
            // threw.
            if (scaled != raw) {
                scaled.recycle();
            }
            raw.recycle();
        }
    }

    public ProbePlugin(int kind) {
        this.kind = kind;
        // Kind 1 takes its thread from WorkerThreadFactory(4) and all other kinds from
        // WorkerThreadFactory(2); either way the plugin has one worker, so its jobs run one at a
        // time in the order submitted.
        if (kind != 1) {
            this.executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(2));
            this.handler = new Handler(Looper.getMainLooper());
            return;
        }
        this.executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(4));
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs work on the executor through a PluginJob; if the executor rejects it, the result is
     * failed with probe_failed on the main thread instead of being left unanswered.
     */
    public void dispatch(MethodChannel.Result result, Function0 work) {
        try {
            this.executor.execute(new PluginJob(work, this, result, 2));
        } catch (RejectedExecutionException e) {
            this.handler.post(new ProbeFailureReply(result, e, 0));
        }
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        switch (this.kind) {
            case 0:
                MethodChannel imageChannel = new MethodChannel(binding.getBinaryMessenger(), "ux/image_probe");
                imageChannel.setMethodCallHandler(this);
                this.channel = imageChannel;
                return;
            default:
                MethodChannel videoChannel = new MethodChannel(binding.getBinaryMessenger(), "ux/video_probe");
                videoChannel.setMethodCallHandler(this);
                this.channel = videoChannel;
                return;
        }
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        switch (this.kind) {
            case 0:
                MethodChannel imageChannel = this.channel;
                if (imageChannel != null) {
                    // The handler is unregistered first so that new calls stop arriving. Shutting
                    // down the executor then lets queued work finish, but any later submission is
                    // rejected.
                    imageChannel.setMethodCallHandler(null);
                }
                this.channel = null;
                this.executor.shutdown();
                return;
            default:
                MethodChannel videoChannel = this.channel;
                if (videoChannel != null) {
                    videoChannel.setMethodCallHandler(null);
                }
                this.channel = null;
                this.executor.shutdown();
                return;
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.kind) {
            case 0:
                String path = call.argument("path");
                if (path == null) {
                    result.error("bad_args", "path is required", null);
                } else {
                    String method = call.method;
                    if ("size".equals(method)) {
                        dispatch(result, new ProbeValue(this, path));
                    } else if ("thumbnail".equals(method)) {
                        Integer maxLongestArg = call.argument("maxLongest");
                        // A missing maxLongest counts as 0, so it fails the check below with
                        // bad_args.
                        int maxLongest = maxLongestArg != null ? maxLongestArg : 0;
                        if (maxLongest <= 0) {
                            result.error("bad_args", "maxLongest must be > 0", null);
                        } else {
                            dispatch(result, new ThumbnailTask(this, path, maxLongest));
                        }
                    } else {
                        result.notImplemented();
                    }
                }
                return;
            default:
                if ("probe".equals(call.method)) {
                    String videoPath = call.argument("path");
                    if (videoPath == null) {
                        result.error("bad_args", "path is required", null);
                    } else {
                        Number atMsArg = call.argument("atMs");
                        Integer maxWidth = null;
                        // atMs defaults to 0. These arguments are read as Number because the codec
                        // may deliver a Dart int as Integer or Long; intValue truncates any other
                        // numeric type.
                        long atMs = atMsArg != null ? atMsArg.longValue() : 0L;
                        Number maxWidthArg = call.argument("maxWidth");
                        if (maxWidthArg != null) {
                            maxWidth = Integer.valueOf(maxWidthArg.intValue());
                        }

                        try {
                            this.executor.execute(new ProbeJob(this, videoPath, atMs, maxWidth, result));
                        } catch (RejectedExecutionException e) {
                            this.handler.post(new ProbeFailureReply(result, e, 1));
                        }
                    }
                } else {
                    result.notImplemented();
                }
                return;
        }
    }

}
