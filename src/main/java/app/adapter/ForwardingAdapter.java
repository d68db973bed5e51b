/*
 * One class stands in for many callback types: player listener events, future chaining, completer
 * attachment, track info creation, FLAC seek timing, caption SEI routing, a dropped-event read, an
 * HTTP batch send, frame processor errors and a Flutter method channel. Every method works only
 * from the two final fields set at construction. Where an interface has several uses, the integer
 * kind picks the branch, and delegate is cast to whatever type that branch needs. Because the
 * pairing is fixed for the instance's life, a kind matched with the wrong delegate type fails with
 * ClassCastException only when the callback actually runs. The doSend method posts a gzip JSON
 * batch and turns connection, encoding and status outcomes into HttpResponse values.
 */
package app.adapter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import com.google.android.datatransport.runtime.logging.Logging;

import com.google.android.datatransport.runtime.scheduling.persistence.DroppedEventsReader;
import capture.UpdateCallback;
import androidx.camera.video.VideoCapture;

import effect.ErrorListener;
import androidx.media3.effect.DefaultVideoFrameProcessor;

import collect.BatchState;
import kotlin.jvm.functions.Function2;
import collect.BoundFunction;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import async.QueuedTask;

import media.SeiConsumer;

import androidx.media3.extractor.CeaUtil;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.SeekTimestampConverter;
import androidx.media3.extractor.ts.UserDataReader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection;

import chain.TransformStep;

import view.SurfaceBridge;
import view.TextureViewRenderer;

import androidx.camera.core.processing.SurfaceOutputImpl;
import surface.SettableSurface;

import tasks.BoundTask;

import audio.AudioSource;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetricsBuilder;

import com.google.android.datatransport.cct.CctTransportBackend;
import com.google.android.datatransport.cct.CctTransportBackend.HttpRequest;
import com.google.android.datatransport.cct.CctTransportBackend.HttpResponse;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.android.datatransport.cct.internal.LogResponse;

import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.encoders.json.JsonValueObjectEncoderContext;

import com.google.firebase.encoders.EncodingException;

import bridge.ProcessorHolder;

import text.CueBatch;

import video.MutableTagBundle;
import video.SessionHolder;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.FlagSet;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.VideoSize;
import androidx.media3.common.TargetHolder;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.common.util.ParsableByteArray;

import im.bl.app.ShareActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Implements several callback interfaces at once; {@code kind} selects which behaviour applies
 * to {@code delegate}.
 */
public final class ForwardingAdapter
        implements SeiConsumer,
        Resolver,
        AsyncFunction,
        ErrorListener,
        Function2,
        MethodChannel.MethodCallHandler,
        SeekTimestampConverter,
        ListenerSet.IterationFinishedEvent,
        ListenerSet.Event,
        DefaultTrackSelector.TrackInfo.Factory,
        CriticalSection {

    /**
     * Chooses the branch in invoke(Object), apply, attachCompleter and handleSeiData; the other
     * methods have a single path and never read it.
     */
    public final int kind;
    /**
     * Cast inside each branch, so its required runtime type depends on both kind and the method
     * being called.
     */
    public final Object delegate;

    /**
     * Nothing here checks that kind and delegate's type agree; callers must pair them as the
     * branches below expect.
     */
    public ForwardingAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void invoke(Object listener) {
        // Kinds 18 to 23 each pick one Player.Listener callback; any other value, including kinds
        // below 18, falls to the default and treats delegate as a list of cues. For example, kind
        // 20 with a VideoSize delegate calls onVideoSizeChanged.
        switch (kind) {
            case 18: {
                MediaMetadata mediaMetadata = (MediaMetadata) delegate;
                ((Player.Listener) listener).onMediaMetadataChanged(mediaMetadata);
                break;
            }
            case 19: {
                AudioAttributes audioAttributes = (AudioAttributes) delegate;
                ((Player.Listener) listener).onAudioAttributesChanged(audioAttributes);
                break;
            }
            case 20: {
                VideoSize videoSize = (VideoSize) delegate;
                ((Player.Listener) listener).onVideoSizeChanged(videoSize);
                break;
            }
            case 21: {
                CueBatch cueBatch = (CueBatch) delegate;
                ((Player.Listener) listener).onCues(cueBatch);
                break;
            }
            case 22: {
                // Unlike kind 18, the metadata is read from the player when the event fires rather
                // than fixed at construction, so listeners get whatever the player holds at
                // dispatch time.
                androidx.media3.exoplayer.ComponentListener source = (androidx.media3.exoplayer.ComponentListener) delegate;
                ((Player.Listener) listener).onMediaMetadataChanged(source.player.mediaMetadata);
                break;
            }
            case 23: {
                Metadata metadata = (Metadata) delegate;
                ((Player.Listener) listener).onMetadata(metadata);
                break;
            }
            default: {
                List list = (List) delegate;
                ((Player.Listener) listener).onCues(list);
                break;
            }
        }
    }

    @Override
    public ListenableFuture apply(Object input) {
        // Kind 5 passes input through the TransformStep; every other kind ignores input and
        // returns the SurfaceBridge target's pending future.
        switch (kind) {
            case 5: {
                return (ListenableFuture) ((TransformStep) delegate).transform(input);
            }
            default: {
                return ((SurfaceBridge) delegate).target.pendingFuture();
            }
        }
    }

    @Override
    public ImmutableList create(int rendererIndex, TrackGroup group, int[] supports) {
        // Each ImageTrackInfo built below shares these parameters and the same renderer index and
        // group.
        DefaultTrackSelector.Parameters selector = (DefaultTrackSelector.Parameters) delegate;

        // Adds one entry per track in the group, from index 0 up to group.length - 1, so supports needs
        // at least group.length elements. An empty group yields an empty list.
        ImmutableList.Builder builder = ImmutableList.builder();
        int index = 0;
        while (true) {
            // Example: a group of three tracks adds entries for indices 0, 1 and 2, then returns
            // on the fourth pass when index equals 3.
            int count = group.length;
            if (index < count) {
                builder.add(new DefaultTrackSelector.ImageTrackInfo(
                        rendererIndex,
                        group,
                        index,
                        selector,
                        supports[index]));
                index++;
            } else
                return builder.build();
        }
    }

    @Override
    public Object attachCompleter(Completer completer) {

        // Each branch hands the completer to its owner and returns a label string that
        // CallbackToFutureAdapter uses to describe the future.
        switch (kind) {
            case 2: {
                SettableSurface settable = (SettableSurface) delegate;
                // The surface keeps the completer so it can finish the future later; its hash code
                // in the label ties the label to that instance.
                settable.completer = completer;
                return ("SettableFuture hashCode: " + settable.hashCode());
            }
            case 3: {
                SurfaceOutputImpl surface = (SurfaceOutputImpl) delegate;
                // Stored so the surface can complete its close future later.
                surface.closeCompleter = completer;
                return ("SurfaceOutputImpl close future complete");
            }
            case 6: {
                SessionHolder session = (SessionHolder) delegate;

                // The same hash code is stored as the stream-update tag and printed in hex in the
                // returned label, so the tag and the label name the same completer; a hash of 255
                // gives a label ending in "[0xff]".
                Integer completerIdentity = completer.hashCode();
                ((MutableTagBundle) session.config.tagBundle).tags.put("androidx.camera.video.VideoCapture.streamUpdate", completerIdentity);

                // Shared by the done callback and the cancel task, so both paths read and set one
                // flag.
                AtomicBoolean closed = new AtomicBoolean(false);
                UpdateCallback actualOnDone = new UpdateCallback(closed, completer, session);
                BoundTask cancelTask = new BoundTask(closed, session, actualOnDone, 8);

                // The direct executor runs cancelTask on whichever thread cancels the future.
                completer.addCancellationListener(cancelTask, CameraXExecutors.directExecutor());
                // The same callback registered for cancellation's partner path also runs when the
                // session config closes.
                session.config.addCloseListener(actualOnDone);

                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", completer.hashCode());
            }

            case 8: {
                AudioSource audioSource = (AudioSource) delegate;
                // The release work is queued on the audio source's own executor, so the label is
                // returned before that task runs.
                audioSource.executor.execute(
                        new QueuedTask(audioSource, completer));
                return "AudioSource-release";
            }
            default: {
                TextureViewRenderer renderer = (TextureViewRenderer) delegate;
                // Setting the holder replaces any completer it held before.
                renderer.nextFrameCompleter.set(completer);
                return "textureViewImpl_waitForNextFrame";
            }
        }
    }

    @Override
    public long timeUsToTargetTime(long timeUs) {
        FlacStreamMetadata metadata = (FlacStreamMetadata) delegate;

        // Converts microseconds to a sample index and clamps it to the valid range: at 44100 Hz,
        // 500000 µs gives 22050, a negative time gives 0 and a time past the end gives
        // totalSamples - 1.
        long timestamp = (timeUs * metadata.sampleRate) / 1_000_000L;
        return Util.constrainValue(timestamp, 0L, metadata.totalSamples - 1L);
    }

    @Override
    public void handleSeiData(long timeUs, ParsableByteArray data) {
        switch (kind) {
            // Kind 0 and every other kind hand the sample to different CeaUtil routines, but
            // both write to the reader's outputs.
            case 0:
                CeaUtil.consume(timeUs, data, ((UserDataReader) delegate).outputs);
                return;
            default:
                CeaUtil.consumeCcData(timeUs, data, ((UserDataReader) delegate).outputs);
                return;
        }
    }

    @Override
    public Object execute() {
        // Runs as a critical section that reads every dropped-event row inside one database
        // transaction.
        SQLiteEventStore store = (SQLiteEventStore) delegate;

        int i = ClientMetrics.defaultValue;
        // The builder starts with no window or storage, an empty namespace and a fresh item list;
        // the reader fills it in.
        ClientMetricsBuilder metricsBuilder = new ClientMetricsBuilder(14, false);
        metricsBuilder.window = null;
        metricsBuilder.namespace = "";
        metricsBuilder.items = new ArrayList();
        metricsBuilder.storage = null;
        HashMap result = new HashMap();
        SQLiteDatabase database = store.getDb();
        database.beginTransaction();

        try {
            // tryWithCursor hands the cursor to the reader, which fills result and the builder
            // from the rows and yields the metrics returned.
            Object metrics = SQLiteEventStore.tryWithCursor(
                    database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]),
                    new DroppedEventsReader(store, result, metricsBuilder, 7));

            // Marked successful only after the read finishes; if the read throws, the finally
            // block ends the transaction without this mark, so it rolls back.
            database.setTransactionSuccessful();
            return metrics;
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public void invoke(Object listener, FlagSet flags) {
        ((Player.Listener) listener).onEvents((Player) delegate, new Player.Events(flags));
    }

    @Override
    public Object invoke(Object value, Object list) {
        BatchState batch = (BatchState) delegate;

        // Binds value to the batch's key function and applies it to every element of list.
        return Lists.transform((List<?>) list, new BoundFunction(batch.keyFunction, value));
    }

    public HttpResponse doSend(HttpRequest request) throws IOException {
        CctTransportBackend backend = (CctTransportBackend) delegate;

        URL url = (URL) request.url;

        // The message is only formatted when Log.INFO is enabled for the tag.
        String cctTag = Logging.getTag("CctTransportBackend");
        if (Log.isLoggable(cctTag, Log.INFO)) {
            Log.i(cctTag, String.format("Making request to: %s", url));
        }

        // The connection is only configured here; it connects when the output stream is opened
        // below.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Connect timeout is fixed at 30 seconds, while the read timeout comes from the backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed here; 301, 302 and 307 are returned with their Location so
        // the caller decides what to do.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");

        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");

        String apiKey = (String) request.apiKey;
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }

        // Resources close in reverse order, so the gzip stream writes its trailer before the
        // connection's output stream closes.
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            TargetHolder encoder = backend.dataEncoder;
            BatchedLogRequest payload = (BatchedLogRequest) request.requestBody;

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(gzipOutputStream);

            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);

            JsonDataEncoderBuilder config = (JsonDataEncoderBuilder) encoder.target;
            JsonValueObjectEncoderContext encoderContext = new JsonValueObjectEncoderContext(bufferedWriter,

                    config.objectEncoders,

                    config.valueEncoders,

                    config.fallbackEncoder,

                    config.ignoreNullValues);
            encoderContext.add(payload);
            encoderContext.close();
            // Flushing pushes buffered JSON into the gzip stream before that stream is closed.
            encoderContext.writer.flush();

        } catch (ConnectException | UnknownHostException e) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResponse(500, null, 0L);

        } catch (EncodingException | IOException e) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResponse(400, null, 0L);
        }

        // Reading the status waits on the server; an IOException here is not caught and goes to
        // the caller.
        int responseCode = connection.getResponseCode();
        String cctTag2 = Logging.getTag("CctTransportBackend");
        if (Log.isLoggable(cctTag2, Log.INFO)) {
            Log.i(cctTag2, String.format("Status Code: %d", responseCode));
        }

        Logging.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));

        Logging.d("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));

        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {

            String locationString = connection.getHeaderField("Location");
            // The redirect target comes from the Location header and is returned with zero wait.
            return new HttpResponse(responseCode, new URL(locationString), 0L);

        } else if (responseCode != 200) {
            // Any other non-200 status comes back with no redirect and zero wait.
            return new HttpResponse(responseCode, null, 0L);
        } else {
            // The body is only unzipped when the server says it is gzip-encoded.
            try (InputStream inputStream = connection.getInputStream();
                 InputStream bodyStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream)
                         : inputStream) {

                // Only a 200 body is parsed, and the server's next-request wait from it is
                // returned to the caller.
                LogResponse response = LogResponse.fromJson(new BufferedReader(new InputStreamReader(bodyStream)));
                return new HttpResponse(responseCode, null, response.getNextRequestWaitMillis());
            }
        }
    }

    @Override
    public void onError(VideoFrameProcessingException error) {
        // The error is not handled on the calling thread; it is queued on the processor's listener
        // executor.
        DefaultVideoFrameProcessor processor = (DefaultVideoFrameProcessor) ((ProcessorHolder) delegate).processor;

        processor.listenerExecutor.execute(
                new QueuedTask(
                        18,
                        processor,
                        error));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        ShareActivity shareActivity = (ShareActivity) delegate;

        String method = call.method;
        // Checked first because a switch on a null String throws NullPointerException; a null
        // method goes straight to notImplemented.
        if (method != null) {
            switch (method) {
                case "getPayload":

                    // The intent is read on the calling thread, then the payload is built on the
                    // background executor, which also gets result to answer later.
                    Intent intent = shareActivity.getIntent();

                    shareActivity.backgroundExecutor.execute(
                            new BoundTask(
                                    shareActivity,
                                    intent,
                                    result,
                                    15));

                    return;

                // Both complete and cancel close the activity and reply null right away.
                case "complete":
                    shareActivity.finish();
                    result.success(null);
                    return;
                case "cancel":
                    shareActivity.finish();
                    result.success(null);
                    return;
            }
        }

        // Reached for a null or unknown method name.
        result.notImplemented();
    }

    /**
     * control is not used; the instance is fixed to kind 6, so attachCompleter takes the
     * stream-update path with this session.
     */
    public ForwardingAdapter(VideoCapture control, SessionHolder session) {
        kind = 6;
        delegate = session;
    }
}
