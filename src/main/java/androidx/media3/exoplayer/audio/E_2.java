package androidx.media3.exoplayer.audio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.media3.common.c0_2;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.l0_2;

import basic.BasicReader;
import com.google.android.gms.common.internal.Preconditions;
import common.ValueHolder;
import config.ReaderConfig;
import consumers.ValueConsumer;
import container.ContainerReader;
import container.ReaderFactory;
import encoding.StreamEncoder;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import hooks.Hook;
import messaging.ClientEvent;
import plugin.PluginBinding;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import readers.FlaggedReader;
import support.Encoders;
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

// X selects which of the merged callbacks an instance performs.
public final class E_2 implements androidx.media3.common.util.r_2, androidx.media3.exoplayer.drm.o_2, androidx.media3.common.util.i_2, ValueConsumer, io.flutter.view.i_2, ReaderFactory, Hook, Continuation, SQLiteEventStore.Function, MediaCodecSelector {
    public final int X;

    public E_2(int id) {
        this.X = id;
    }

    @Override
    public void a(Object obj) {
        switch (this.X) {
            case 0:
                N_2 item = (N_2) obj;
                T_2 owner = item.b;
                // N is set only when the item is the owner's current j; any other item is ignored.
                if (item.equals(owner.j)) {
                    owner.N = true;
                    return;
                }
                return;
            default:
                c0_2 n = ((L_2) obj).a.n;
                // If n is null, nothing is notified.
                if (n != null) {
                    ((V_2) n.Y).onRendererCapabilitiesChanged();
                    return;
                }
                return;
        }
    }

    @Override
    public void accept(Object obj) {
        ((l0_2) obj).b.release();
    }

    @Override
    public Object apply(Object obj) {
        switch (this.X) {
            case 5:
                SQLiteDatabase database = (SQLiteDatabase) obj;
                // The join with events limits the result to contexts that have at least one event;
                // distinct removes repeats.
                Cursor rawQuery = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList arrayList = new ArrayList();
                    while (rawQuery.moveToNext()) {
                        ValueHolder builder = TransportContext.builder();
                        builder.setName(rawQuery.getString(1));
                        builder.target = PriorityMapping.valueOf(rawQuery.getInt(2));
                        String string = rawQuery.getString(3);
                        // Extras are stored as Base64 text (flag 0 is the default alphabet); a
                        // null column stays null instead of decoding.
                        builder.payload = string == null ? null : Base64.decode(string, 0);
                        arrayList.add(builder.build());
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed even when reading a row throws.
                    rawQuery.close();
                }
            default:
                ClientEvent event = (ClientEvent) obj;
                StreamEncoder encoder = Encoders.encoder;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    encoder.encode(event, byteArrayOutputStream);
                } catch (IOException ignored) {
                    // Encoding errors are ignored; the bytes written so far are returned.
                }
                return byteArrayOutputStream.toByteArray();
        }
    }

    @Override
    public List getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws androidx.media3.exoplayer.mediacodec.v_2 {
        List infos = MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling);
        // Sized for the common case where no decoder is moved to the back.
        ArrayList preferred = new ArrayList(infos.size());
        ArrayList deferred = new ArrayList();
        // Decoders whose names start with a "hisi" prefix are moved to the end of the list.
        for (Object next : infos) {
            MediaCodecInfo codecInfo = (MediaCodecInfo) next;
            // Locale.ROOT keeps the lowercasing independent of the device language, so the prefix
            // test behaves the same everywhere.
            String lowerCase = codecInfo.name.toLowerCase(Locale.ROOT);
            if (!lowerCase.startsWith("omx.hisi.") && !lowerCase.startsWith("c2.hisi.")) {
                preferred.add(codecInfo);
                continue;
            }
            deferred.add(codecInfo);
        }
        // Each group keeps its original relative order.
        preferred.addAll(deferred);
        return preferred;
    }

    @Override
    public boolean d(View view) {
        return view.hasFocus();
    }

    @Override
    public ContainerReader[] createReaders() {
        switch (this.X) {
            case 15:
                // Only X == 15 gets the flagged reader; every other value gets a BasicReader.
                return new ContainerReader[]{new FlaggedReader(ReaderConfig.DEFAULT, 16)};
            default:
                return new ContainerReader[]{new BasicReader()};
        }
    }

    @Override
    public void release() {
    }

    @Override
    public Object then(Task task) throws IOException {
        switch (this.X) {
            case 18:
                // Cases 18 and 19 return fixed values without looking at the task.
                return 403;
            case 19:
                return -1;
            default:
                TaskImpl resultImpl = (TaskImpl) task;
                Object obj = resultImpl.lock;
                synchronized (obj) {
                    // This throws if the task has not completed yet.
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
                    // obj now holds the result, read under the lock and used after it is released.
                    obj = resultImpl.result;
                }
                Bundle bundle = (Bundle) obj;
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                String string = bundle.getString("registration_id");
                // registration_id wins over unregistered, which wins over error.
                if (string != null) {
                    return string;
                }
                String string2 = bundle.getString("unregistered");
                if (string2 != null) {
                    return string2;
                }
                String string3 = bundle.getString("error");
                // The "RST" error code becomes INSTANCE_ID_RESET; any other error text is thrown
                // as the message.
                if ("RST".equals(string3)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (string3 != null) {
                    throw new IOException(string3);
                }
                // A bundle with none of the expected keys is logged with a stack trace and then
                // treated as service unavailable.
                Log.w("FirebaseMessaging", "Unexpected response: ".concat(String.valueOf(bundle)), new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    public E_2(PluginBinding pluginBinding) {
        // The binding is not used; X is fixed at 20, so every switch takes its default branch.
        this.X = 20;
    }
}
