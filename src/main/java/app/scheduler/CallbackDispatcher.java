/*
 * Implements many callback interfaces from camera, media decoding, event-store, messaging and
 * platform-channel code in one class. The int kind chosen at construction picks the branch in
 * methods that switch on it, and target holds the object that branch acts on. Each method casts
 * target to the type it expects and works directly on that object's fields. Methods without a
 * switch ignore kind. Apart from the two final fields, no state is kept between calls.
 */
package app.scheduler;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.lifecycle.Observer;
import androidx.media3.common.C;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.decoder.VideoDecoderOutputBuffer;
import androidx.media3.exoplayer.audio.IndexedCallbacks;
import androidx.media3.exoplayer.audio.IndexedTargetTask;

import app.adapter.ForwardingAdapter;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;

import com.google.zxing.common.HybridBinarizer;

import bridge.LoadResult;
import bridge.QueryResult;
import bridge.ReplyState;

import callbacks.SurfaceReleaseCallback;

import camera.plugin.CameraEventEmitter;
import camera.plugin.PigeonReplyHandler;

import capture.AePreCaptureTask;
import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.Camera2CapturePipeline;
import capture.CompleterCallback;
import androidx.camera.core.ImageProxy.PlaneProxy;
import capture.PreviewEntry;
import capture.PostCaptureTask;
import capture.PrecaptureTrigger;
import capture.RequestCompleteListener;
import capture.ResultListener;
import capture.StillCaptureTask;
import androidx.camera.camera2.internal.ZslControlImpl;

import androidx.media3.extractor.CeaUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import androidx.core.content.ContextCompat;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;
import completer.CompleterFuture;

import concurrent.ListenableFuture;

import androidx.camera.core.ImageAnalysis;
import core.ImageFrame;
import androidx.camera.core.ImageProxy;

import androidx.media3.decoder.DecoderOutputBuffer;

import errors.ErrorInfo;

import androidx.media3.extractor.ts.SeiReader;

import futures.ImmediateFuture;
import futures.TimeoutResolver;

import androidx.camera.core.impl.ImageReaderProxy;

import io.cyvonor.ux.screen.ScreenShareService;
import io.cyvonor.ux.video.ffmpeg.FfmpegVideoDecoder;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.systemchannels.KeyEventChannel;

import masking.ViewMatcher;

import media.SeiConsumer;

import messaging.MessageReply;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;

import com.google.firebase.messaging.WakeLockHolder;
import notifications.PendingMessage;

import org.json.JSONException;
import org.json.JSONObject;

import output.CueSink;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import androidx.media3.extractor.text.CueEncoder;

import app.audio.ScannerPlatformView;
import app.audio.ScannerPlugin;

import androidx.media3.extractor.text.SubtitleExtractor;
import androidx.media3.extractor.text.CueSample;
import androidx.media3.extractor.text.SubtitleOutputBuffer;
import androidx.media3.extractor.text.CuesWithTiming;

import androidx.camera.core.Logger;
import common.ServiceReporter;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import textdecoder.SubtitleDecoderBase;
import textdecoder.SubtitleOutput;

import threading.SequentialExecutor;

import com.google.android.datatransport.runtime.TransportContext;

/**
 * Shared callback object; {@code kind} selects what each callback method does.
 */
public final class CallbackDispatcher implements CriticalSection, MessageReply, OnCompleteListener, Resolver,
    Observer, AsyncFunction, ImageReaderProxy.OnImageAvailableListener, SeiConsumer, ViewMatcher, ImageAnalysis.Analyzer, Preview.SurfaceProvider, Consumer,
    DecoderOutputBuffer.Owner, MethodChannel.MethodCallHandler {

    /**
     * The object each callback acts on. Every method casts it to the type its branch expects, so
     * pairing it with the wrong kind fails with a ClassCastException on first use.
     */
    public final Object target;
    /**
     * Selects the branch in methods that switch on it. A value that no case matches falls to that
     * switch's default branch.
     */
    public final int kind;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public CallbackDispatcher(int kind, Object discard, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void releaseOutputBuffer(DecoderOutputBuffer outputBuffer) {
        // Kind 26 returns a subtitle buffer to its pool. Any other kind returns a video buffer to
        // the FFmpeg decoder and may wake its decoding thread.
        switch (kind) {
            case  26 -> {
                SubtitleDecoderBase pool = (SubtitleDecoderBase) target;
                SubtitleOutputBuffer releasedBuffer = (SubtitleOutput) outputBuffer;

                // The buffer is cleared before it goes back to the pool, so the next user gets it
                // without leftover content.
                releasedBuffer.clear();
                pool.availableOutputBuffers.add(releasedBuffer);
            }
            default -> {
                FfmpegVideoDecoder decoder = (FfmpegVideoDecoder) target;
                DecoderOutputBuffer buffer = (VideoDecoderOutputBuffer) outputBuffer;

                // All pool bookkeeping happens under decoder.lock, the same monitor the notify
                // below signals. This keeps the free count and the wake-up decision consistent.
                synchronized (decoder.lock) {
                    buffer.clear();
                    // The array is used as a stack indexed by availableOutputBufferCount.
                    // Releasing more buffers than the array holds would index past its end, so
                    // each buffer is expected back once.
                    decoder.availableOutputBuffers[decoder.availableOutputBufferCount] = buffer;
                    decoder.availableOutputBufferCount++;
                    boolean haveBufferToDecode;
                    // The count was just incremented, so it is at least 1 here. The test therefore
                    // reduces to waking when the output stream has ended or when queued input is
                    // waiting. Example: stream not ended and no queued input gives no notify.
                    if (decoder.outputStreamEnded) {
                        haveBufferToDecode = decoder.availableOutputBufferCount > 0;
                    } else {
                        haveBufferToDecode =
                                !decoder.queuedInputBuffers.isEmpty() && decoder.availableOutputBufferCount > 0;
                    }
                    if (haveBufferToDecode) {
                        // Wakes one thread waiting on decoder.lock so it can resume work with the
                        // freed buffer.
                        decoder.lock.notify();
                    }
                }
            }
        }
    }

    @Override
    public void accept(Object event) {
        // Kind 23 turns each timed cue group into an encoded sample and keeps it. Any other kind
        // forwards the event unchanged to a CueSink target.
        switch (kind) {
            case  23 -> {
                SubtitleExtractor collector = (SubtitleExtractor) target;
                CuesWithTiming timedCues = (CuesWithTiming) event;
                // The cues are encoded together with their duration, and the sample is stamped
                // with the group's start time.
                CueSample sample = new CueSample(
                    timedCues.startTimeUs, CueEncoder.encode(timedCues.cues, timedCues.durationUs));
                // The sample is stored whether or not the seek check below lets it through, so the
                // list holds every cue group seen.
                collector.samples.add(sample);
                long seekTimeUs = collector.seekTimeUs;
                // The sample is output only when no seek time is set or the group ends at or after
                // it. Example: with a seek time of 5_000_000 µs, a group ending at 4_000_000 µs is
                // stored but not output, while one ending at 6_000_000 µs is output.
                if (seekTimeUs == C.TIME_UNSET
                    || timedCues.endTimeUs >= seekTimeUs) {
                    collector.output(sample);
                }
            }
            default ->
                ((CueSink) target).onCues((CuesWithTiming) event);
        }
    }

    @Override
    public ListenableFuture apply(Object isHdrOn) {
        // Ignores kind. Only an argument equal to Boolean.TRUE starts a 3A result wait. false,
        // null or any other value returns the shared future that is already done with a null
        // result.
        Camera2CapturePipeline pipeline = (Camera2CapturePipeline) target;

        if (Boolean.TRUE.equals(isHdrOn)) {
            long scanTimeoutNanos = pipeline.timeoutNanos;
            ScheduledExecutorService scheduledExecutor = pipeline.scheduler;
            Camera2CameraControlImpl cameraControl = pipeline.cameraControl;
            IndexedCallbacks scanJob = new IndexedCallbacks(9);
            // Converts the pipeline's nanosecond timeout for TimeoutResolver, for example
            // 1_000_000_000 ns becomes 1000 ms. toMillis truncates, so 1_500_000 ns gives 1 ms.
            long scanTimeoutMillis = TimeUnit.NANOSECONDS.toMillis(scanTimeoutNanos);

            // The listener is added to camera control before its future is used. Its removal is
            // chained to that future on the session executor, so it is detached once the future
            // completes.
            ResultListener triggered3AListener = new ResultListener(scanJob);
            cameraControl.addCaptureListener(triggered3AListener);
            androidx.media3.exoplayer.video.IndexedPairTask removeListener =
                new androidx.media3.exoplayer.video.IndexedPairTask(14, cameraControl, triggered3AListener);
            SequentialExecutor sessionExecutor = cameraControl.executor;
            CompleterFuture scanResults = triggered3AListener.future;
            scanResults.delegate.addListener(sessionExecutor, removeListener);

            return CallbackToFutureAdapter.getFuture(
                new TimeoutResolver(scanResults,
                    scheduledExecutor,
                    scanTimeoutMillis,
                    1)
            );
        }
        return ImmediateFuture.NULL_RESULT;
    }

    @Override
    public void onSurfaceRequested(SurfaceRequest request) {
            // Ignores kind. Sizes the texture to the requested resolution, tells the listener
            // about a resolution change, swaps in a new Surface over the same texture and hands it
            // to the request.
            PreviewEntry entry = (PreviewEntry) target;
            Size size = request.resolution;
            SurfaceTexture texture = (SurfaceTexture) entry.surfaceTexture;
            // Set before the Surface is created so the surface's buffers take the requested width
            // and height.
            texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
            // Compared with the previous resolution before it is overwritten. On the first request
            // the stored resolution is null, which counts as a change, so the emitter fires.
            boolean sizeUnchanged = size.equals(entry.resolution);
            entry.resolution = size;
            if (!sizeUnchanged) {
                CameraEventEmitter emitter = (CameraEventEmitter) entry.listener;
                // The emitter is optional; with none set, the change is only recorded in the
                // entry.
                if (emitter != null) {
                    emitter.invoke(size);
                }
            }

            Surface previousSurface = (Surface) entry.surface;
            // The old Surface is released before its replacement is stored, so it is not left open
            // once the entry points at the new one.
            if (previousSurface != null) {
                previousSurface.release();
            }

            Surface surface = new Surface(texture);
            entry.surface = surface;
            // The release callback runs on the main executor of entry.context and receives the
            // entry.
            request.provideSurface(surface, ContextCompat.getMainExecutor((Context) entry.context),
                new SurfaceReleaseCallback(7, entry));
    }

    @Override
    public Object attachCompleter(Completer completer) {
        // The returned string is the tag CallbackToFutureAdapter uses to describe the future.
        // Depending on kind, the completer is stored for later, handed to a task or executor, or
        // completed at once (kind 10). Unmatched kinds store it on a RequestCompleteListener.
        return switch (kind) {
            case  6 -> {
                Camera2CameraControlImpl cameraControl = (Camera2CameraControlImpl) target;
                // Posted to the camera control executor, so the completer is handled there rather
                // than on the calling thread.
                cameraControl.executor.execute(
                        new androidx.media3.exoplayer.video.IndexedPairTask(7, cameraControl, completer));
                yield "updateSessionConfigAsync";
            }
            case  9 -> {
                AePreCaptureTask ctx = (AePreCaptureTask) target;
                ctx.cameraControl.aeController.attach(completer);
                // Flagged only after the completer has been attached to aeController.
                ctx.state.triggered = true;
                yield "AePreCapture";
            }
            case 10 -> {
                PostCaptureTask ctx = (PostCaptureTask) target;
                ctx.cameraControl.focusController.reset();
                // Completes with null right away, so the future is done as soon as focus is reset.
                completer.set(null);
                yield "invokePostCaptureFuture";
            }
            case 11 -> {
                StillCaptureTask ctx = (StillCaptureTask) target;
                ctx.submit(
                    new CompleterCallback(completer, 0));
                yield "submitStillCapture";
            }
            case 13 -> {
                ResultListener ctx = (ResultListener) target;
                // Only stored here; the future stays pending until the ResultListener completes
                // it.
                ctx.completer = completer;
                yield "waitFor3AResult";
            }
            case 14 -> {
                PrecaptureTrigger ctx = (PrecaptureTrigger) target;
                ctx.executor.execute(
                        new androidx.media3.exoplayer.video.IndexedPairTask(15, ctx, completer));
                yield "triggerAePrecapture";
            }
            default -> {
                RequestCompleteListener listener = (RequestCompleteListener) target;
                listener.completer = completer;
                // The tag includes the target's toString, so futures of different listeners can be
                // told apart.
                yield "RequestCompleteListener[" + target + "]";
            }
        };
    }

    @Override
    public boolean matchesAnyClass(View view) {
        // Ignores kind; target must be a Class array. Returns true on the first class the view is
        // an instance of, so subclasses match too. An empty array or a null view gives false.
        Class<?>[] classesToMask = (Class<?>[]) target;
        for (Class<?> maskedClass : classesToMask) {
            if (maskedClass.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleSeiData(long presentationTimeUs, ParsableByteArray seiPayload) {
        // Ignores kind. Forwards the SEI payload and its presentation time to CeaUtil.consume,
        // which writes caption samples to the SeiReader's ceaOutputs.
        SeiReader owner = (SeiReader) target;

        CeaUtil.consume(
                presentationTimeUs,
                seiPayload,
                owner.ceaOutputs);
    }

    @Override
    public Object execute() {
        // Called as a CriticalSection. Kind 0 purges expired events, kind 1 resets dropped-event
        // metrics, and any other kind reschedules each transport context the store collects. A
        // database branch commits only when setTransactionSuccessful is reached; an exception
        // before it rolls back on endTransaction.
        return switch (kind) {
            case  0 -> {
                SQLiteEventStore store = (SQLiteEventStore) target;
                // Cutoff timestamp for events older than the configured clean-up age. Example:
                // time 10_000 ms and age 3_000 ms give a cutoff of 7_000, so events stamped below
                // 7_000 are counted and deleted.
                long expireTime = store.clock.getTime() - store.config.eventCleanUpAge;
                SQLiteDatabase database = store.getDb();
                database.beginTransaction();
                try {
                    // Counting per transport before deleting records how many messages each
                    // transport loses as too old. Both steps use the same cutoff inside one
                    // transaction, so the counts match the rows removed.
                    Cursor cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        new String[]{String.valueOf(expireTime)});
                    try {
                        while (cursor.moveToNext()) {
                            store.recordLogEventDropped(cursor.getInt(0), LogEventDropped.Reason.MESSAGE_TOO_OLD,
                                cursor.getString(1));
                        }
                    } finally {
                        // Closed in finally so the cursor is freed even if recording a drop
                        // throws.
                        cursor.close();
                    }
                    int deletedEventsCount = database.delete("events", "timestamp_ms < ?",
                        new String[]{String.valueOf(expireTime)});
                    database.setTransactionSuccessful();
                    // Yields the number of deleted rows; the outer finally still ends the
                    // transaction after this.
                    yield deletedEventsCount;
                } finally {
                    database.endTransaction();
                }
            }
            case  1 -> {
                Uploader uploader = (Uploader) target;
                SQLiteEventStore store = (SQLiteEventStore) uploader.metricsStore;
                SQLiteDatabase database = store.getDb();
                database.beginTransaction();
                try {
                    // Clearing the dropped-event counts and stamping the upload time commit
                    // together, so neither change persists without the other.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms="
                            + store.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    yield null;
                } finally {
                    database.endTransaction();
                }
            }
            default -> {
                WorkInitializer initializer = (WorkInitializer) target;
                for (TransportContext context :
                    (Iterable<TransportContext>) ((SQLiteEventStore) initializer.store).collect(new IndexedCallbacks(5))) {
                    // Each context is scheduled with the arguments 1 and false.
                    initializer.scheduler.schedule(context,
                        1, false);
                }
                yield null;
            }
        };
    }

    @Override
    public void analyze(ImageFrame image) {
        // Ignores kind. Decodes a barcode from the frame's first plane only and posts any
        // non-empty text to the main handler. The finally block closes the frame on every path,
        // including the early returns, so the analyzer can receive the next frame.
        ScannerPlatformView scannerPlatformView = (ScannerPlatformView) target;
        MultiFormatReader multiFormatReader = scannerPlatformView.barcodeReader;

        try {
            PlaneProxy[] planes = image.proxy.getPlanes();
            // A frame with no planes is skipped, and the finally block still closes it.
            PlaneProxy plane = planes.length == 0 ? null : planes[0];
            if (plane == null) {
                return;
            }

            ByteBuffer buffer = plane.getBuffer();
            // Copies the plane's remaining bytes into an array because PlanarYUVLuminanceSource
            // takes a byte array.
            byte[] rowData = new byte[buffer.remaining()];
            buffer.get(rowData);
            // The data width is the row stride and the crop width is the image width, so padding
            // bytes at the end of each row are excluded. Example: stride 1088 and width 1080 leave
            // 8 bytes per row unread.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    rowData,
                    plane.getRowStride(),
                    image.height,
                    0,
                    0,
                    image.width,
                    image.height,
                    false);

            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result;
            try {
                // Any failure, including finding no barcode, is treated as no result.
                result = multiFormatReader.decodeWithState(bitmap);
            } catch (Throwable unused) {
                result = null;
            }
            // Reset after every attempt, successful or not, so this frame's state does not carry
            // into the next decodeWithState call.
            multiFormatReader.reset();

            String text = result != null ? result.getText() : null;
            if (text == null || text.length() == 0) {
                return;
            }

            ScannerPlugin.mainHandler.post(new IndexedTargetTask(18, text));
        } finally {
            image.close();
        }
    }

    @Override
    public void onImageAvailable(ImageReaderProxy reader) {
        // Ignores kind. Keeps only the newest image from the reader in the zero-shutter-lag buffer
        // and skips a null image. An IllegalStateException during acquisition is logged as a
        // warning and that frame is dropped.
        ZslControlImpl control = (ZslControlImpl) target;
        try {
            ImageProxy image = reader.acquireLatestImage();
            if (image != null) {
                control.imageBuffer.enqueue(image);
            }
        } catch (IllegalStateException e) {
            Logger.w(
                "ZslControlImpl", "Failed to acquire latest image IllegalStateException = "
                    + e.getMessage());
        }
    }

    @Override
    public void onChanged(Object body) {
        // Ignores kind and relays each value unchanged to the target Observer.
        Observer relay = (Observer) target;
        relay.onChanged(body);
    }

    @Override
    public void onComplete(Task task) {
        // Kinds 4 and 5 answer a pending reply from the task outcome, and 19 and 20 signal
        // completion. Any other kind cancels a ScheduledFuture target. Kinds 19, 20 and the
        // default act whether the task succeeded or not.
        switch (kind) {
            case  4 -> {
                ReplyState result = (ReplyState) target;
                if (task.isSuccessful()) {
                    // All three branches do the same thing: a null result goes in at index 0,
                    // ahead of the existing args, before sending.
                    switch (result.kind) {
                        case 0 -> {
                            result.args.add(0, null);
                            result.reply.send(result.args);
                        }
                        case 1 -> {
                            result.args.add(0, null);
                            result.reply.send(result.args);
                        }
                        default -> {
                            result.args.add(0, null);
                            result.reply.send(result.args);
                        }
                    }
                } else {
                    // On failure the task's exception goes to ReplyState.fail instead of send.
                    result.fail(task.getException());
                }
            }
            case  5 -> {
                ReplyState result = (ReplyState) target;
                if (task.isSuccessful()) {
                    Object value = task.getResult();
                    // The result type depends on ReplyState.kind: 3 is a LoadResult, 4 a List and
                    // anything else a QueryResult. A value of another type fails the cast.
                    switch (result.kind) {
                        case 3 -> {
                            LoadResult loadResult = (LoadResult) value;
                            result.args.add(0, loadResult);
                            result.reply.send(result.args);
                        }
                        case 4 -> {
                            List sortResult = (List) value;
                            result.args.add(0, sortResult);
                            result.reply.send(result.args);
                        }
                        default -> {
                            QueryResult queryResult = (QueryResult) value;
                            result.args.add(0, queryResult);
                            result.reply.send(result.args);
                        }
                    }
                } else {
                    result.fail(task.getException());
                }
            }
            case  19 -> WakeLockHolder.completeWakefulIntent((Intent) target);
            case  20 -> ((PendingMessage) target).completion.setResult(null);
            // cancel(false) keeps the future from running if it has not started, but does not
            // interrupt it if it is already running.
            default -> ((ScheduledFuture<?>) target).cancel(false);
        }
    }

    @Override
    public void handleKeyEventReply(Object reply) {
        // Ignores kind. A null reply, or JSON without a readable boolean handled field, counts as
        // not handled, and the JSON error is only logged. On those paths the delegate is still
        // told false.
        ForwardingAdapter host = (ForwardingAdapter) target;

        boolean isEventHandled = false;
        if (reply != null) {
            try {
                isEventHandled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }

        KeyEventChannel.EventResponseHandler delegate = (KeyEventChannel.EventResponseHandler) host.delegate;
        delegate.onFrameworkResponse(isEventHandled);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Ignores kind; target is the Context used to start and stop the screen-share service. A
        // null or unknown method name gets notImplemented.
        Context serviceContext = (Context) target;

        String method = call.method;
        if (method != null) {
            switch (method) {
                case "available" -> {
                    // Answers true only on API 29 or newer, the same bound that startShare and
                    // stopShare check.
                    result.success(Build.VERSION.SDK_INT >= 29);
                    return;
                }
                case "startShare" -> {
                    if (Build.VERSION.SDK_INT < 29) {
                        result.error("unsupported", "Android 10 or newer", null);
                        return;
                    }
                    String title = call.argument("notificationTitle");
                    String text = call.argument("notificationText");
                    // The channel result is wrapped in this handler and stored in
                    // ScreenShareService.pendingStart, so this path does not answer result
                    // directly.
                    PigeonReplyHandler handler = new PigeonReplyHandler(result, 4);
                    // Reported with reason superseded before pendingStart is overwritten.
                    ServiceReporter.report(new ErrorInfo("service_start_failed", "superseded"));
                    ScreenShareService.pendingStart = handler;
                    Intent service = new Intent(serviceContext, ScreenShareService.class)
                            .putExtra("io.cyvonor.ux.share.title", title)
                            .putExtra("io.cyvonor.ux.share.text", text);

                    try {
                        ContextCompat.startForegroundService(serviceContext, service);
                    } catch (SecurityException e) {
                        ServiceReporter.report(new ErrorInfo("permission_denied", e.getMessage()));
                    } catch (IllegalStateException e) {
                        ServiceReporter.report(new ErrorInfo("service_start_failed", e.getMessage()));
                    }
                    return;
                }
                case "stopShare" -> {
                    // Below API 29 nothing is stopped, but the call still succeeds with null.
                    if (Build.VERSION.SDK_INT >= 29) {
                        ServiceReporter.report(new ErrorInfo("service_start_failed", "stopped"));
                        Intent service = new Intent(serviceContext, ScreenShareService.class);
                        serviceContext.stopService(service);
                    }
                    result.success(null);
                    return;
                }
            }
        }

        result.notImplemented();
    }
}
