/*
 * Puts many unrelated single-method callbacks in one class that implements all of their
 * interfaces. The kind value, fixed at construction, is the only state, and the methods that
 * switch on it use it to pick a behaviour. invoke either marks offload presentation as ended or
 * tells a renderer that capabilities changed. apply either reads transport contexts from SQLite or
 * encodes a messaging event to bytes. then either returns a constant or turns a completed task's
 * Bundle into a registration result. accept, getDecoderInfos, run and release ignore kind, and
 * createExtractors picks its extractor from it.
 */
package androidx.media3.exoplayer.audio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.media3.common.TargetHolder;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.MediaSourceHolder;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mp4.Mp4Extractor;

import basic.BasicReader;
import com.google.android.gms.common.internal.Preconditions;
import common.TransportContextBuilder;
import androidx.media3.extractor.text.SubtitleParserFactory;
import encoding.StreamEncoder;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import hooks.Hook;
import com.google.firebase.messaging.reporting.MessagingClientEvent;
import plugin.PluginBinding;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import support.ProtoEncoderHolder;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import tasks.TaskImpl;
import com.google.android.datatransport.runtime.TransportContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;

// kind selects which of the merged callbacks an instance performs.
public final class IndexedCallbacks implements androidx.media3.common.util.ListenerSet.Event, androidx.media3.exoplayer.drm.DrmSessionManager.DrmSessionReference, androidx.media3.common.util.Consumer, io.flutter.util.ViewUtils.ViewVisitor, ExtractorsFactory, Hook, Continuation, SQLiteEventStore.Function, MediaCodecSelector {
    public final int kind;

    public IndexedCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public void invoke(Object obj) {
        // Only kind 0 takes the offload branch; any other kind casts obj to
        // AudioCapabilitiesListener, so passing another type throws ClassCastException.
        switch (this.kind) {
            case 0:
                OffloadListener item = (OffloadListener) obj;
                DefaultAudioSink owner = item.sink;
                // The flag is set only when the item is the owner's current offload listener; any
                // other item is ignored.
                if (item.equals(owner.offloadListener)) {
                    owner.handledOffloadOnPresentationEnded = true;
                    return;
                }
                return;
            default:
                TargetHolder listenerHolder = ((AudioCapabilitiesListener) obj).owner.listenerHolder;
                // If the holder is null, nothing is notified.
                if (listenerHolder != null) {
                    ((RendererCapabilitiesListener) listenerHolder.target).onRendererCapabilitiesChanged();
                    return;
                }
                return;
        }
    }

    @Override
    public void accept(Object obj) {
        ((MediaSourceHolder) obj).source.release();
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 5:
                SQLiteDatabase database = (SQLiteDatabase) obj;
                // The join returns only contexts that have at least one event row, and distinct
                // collapses a context with many events into one row; columns are then read by
                // position 1 to 3.
                Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList contexts = new ArrayList();
                    while (cursor.moveToNext()) {
                        TransportContextBuilder builder = TransportContext.builder();
                        builder.setBackendName(cursor.getString(1));
                        // The stored integer priority is turned back into a priority value through
                        // PriorityMapping.
                        builder.target = PriorityMapping.valueOf(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // Extras are stored as Base64 text; a null column stays null instead of
                        // decoding.
                        builder.extras = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                        contexts.add(builder.build());
                    }
                    return contexts;
                } finally {
                    // The finally block closes the cursor even when a row fails, for example when
                    // Base64.decode throws IllegalArgumentException on malformed text.
                    cursor.close();
                }
            default:
                MessagingClientEvent event = (MessagingClientEvent) obj;
                // The encoder is read from a shared static holder and writes into a fresh
                // in-memory stream for each call.
                StreamEncoder encoder = ProtoEncoderHolder.encoder;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    encoder.encode(event, bytes);
                } catch (IOException ignored) {
                    // Encoding errors are ignored; the bytes written so far are returned.
                }
                return bytes.toByteArray();
        }
    }

    @Override
    public List getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws MediaCodecUtil.DecoderQueryException {
        // Ignores kind, and the returned list keeps every decoder from MediaCodecUtil.
        List infos = MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling);
        ArrayList preferred = new ArrayList(infos.size());
        ArrayList deferred = new ArrayList();
        // Decoders whose names start with a "hisi" prefix are moved to the end of the list.
        for (Object next : infos) {
            MediaCodecInfo codecInfo = (MediaCodecInfo) next;
            // Lowercasing with Locale.ROOT makes the prefix test case-insensitive whatever the
            // device locale.
            String name = codecInfo.name.toLowerCase(Locale.ROOT);
            if (!name.startsWith("omx.hisi.") && !name.startsWith("c2.hisi.")) {
                preferred.add(codecInfo);
                continue;
            }
            deferred.add(codecInfo);
        }
        // Both groups keep their original relative order, so [c2.hisi.a, b.dec, OMX.hisi.c]
        // becomes [b.dec, c2.hisi.a, OMX.hisi.c].
        preferred.addAll(deferred);
        return preferred;
    }

    @Override
    public boolean run(View view) {
        // Ignores kind and reports whether the visited view currently has focus.
        return view.hasFocus();
    }

    @Override
    public Extractor[] createExtractors() {
        switch (this.kind) {
            case 15:
                // Only kind == 15 gets the MP4 extractor; every other value gets a BasicReader.
                return new Extractor[]{new Mp4Extractor(SubtitleParserFactory.DEFAULT, 16)};
            default:
                return new Extractor[]{new BasicReader()};
        }
    }

    @Override
    public void release() {
    }

    @Override
    public Object then(Task task) throws IOException {
        // Kinds 18 and 19 return fixed boxed Integers without reading the task.
        switch (this.kind) {
            case 18:
                return 403;
            case 19:
                return -1;
            default:
                TaskImpl resultImpl = (TaskImpl) task;
                Object obj = resultImpl.lock;
                // Completion, cancellation, failure and result are read together under the task's
                // lock so that they describe one consistent state; obj first holds the lock and
                // then the result.
                synchronized (obj) {
                    // Throws IllegalStateException if the task has not completed.
                    Preconditions.checkState(resultImpl.complete, "Task is not yet complete");
                    if (resultImpl.canceled) {
                        throw new CancellationException("Task is already canceled.");
                    }
                    // An IOException failure is rethrown unchanged; any other failure is wrapped
                    // in RuntimeExecutionException.
                    if (IOException.class.isInstance(resultImpl.failure)) {
                        throw IOException.class.cast(resultImpl.failure);
                    }
                    Exception exc = resultImpl.failure;
                    if (exc != null) {
                        throw new RuntimeExecutionException(exc);
                    }
                    obj = resultImpl.result;
                }
                // Checks run in a fixed order: registration_id, then unregistered, then error, so
                // a bundle with both an ID and an error still returns the ID.
                Bundle bundle = (Bundle) obj;
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                String registrationId = bundle.getString("registration_id");
                if (registrationId != null) {
                    return registrationId;
                }
                String unregistered = bundle.getString("unregistered");
                if (unregistered != null) {
                    return unregistered;
                }
                String error = bundle.getString("error");
                // An error of "RST" becomes INSTANCE_ID_RESET, and any other error text becomes
                // the IOException message.
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (error != null) {
                    throw new IOException(error);
                }
                // A bundle with none of the three keys is logged with a stack trace and then
                // reported as SERVICE_NOT_AVAILABLE, the same as a null bundle.
                Log.w("FirebaseMessaging", "Unexpected response: ".concat(String.valueOf(bundle)), new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    public IndexedCallbacks(PluginBinding pluginBinding) {
        // The binding is not used; kind is fixed at 20, so every switch takes its default branch.
        this.kind = 20;
    }
}
